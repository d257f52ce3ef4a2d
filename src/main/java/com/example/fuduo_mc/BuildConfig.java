package com.example.fuduo_mc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
