/*
 * Holds the name of the app's custom JPush message permission.
 */
package com.example.fuduo_mc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.fuduo_mc.permission.JPUSH_MESSAGE";
    }
}
