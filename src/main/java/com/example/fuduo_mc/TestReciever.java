/*
 * Handles JPush broadcasts by reading the EXTRA_EXTRA payload. The payload is parsed with Gson
 * into JpushCommitBean, whose type field is turned back into text and parsed again as TypeBean to
 * get a status. The txt and status values are only printed.
 */
package com.example.fuduo_mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sydaria.bean.JpushCommitBean;
import com.sydaria.bean.TypeBean;

public class TestReciever extends BroadcastReceiver {  
  
  
    @Override  
      public void onReceive(final Context context, Intent intent) {  
         Bundle bundle = intent.getExtras();  
        System.out.println( "JPushAlert"+ bundle.get(JPushInterface.EXTRA_EXTRA));
        if (bundle.get(JPushInterface.EXTRA_EXTRA)!=null) {
        	Gson gson=new Gson();
        	// Concatenating with "" turns the extra into its text form for Gson.
        	JpushCommitBean jcBean=gson.fromJson(""+bundle.get(JPushInterface.EXTRA_EXTRA), JpushCommitBean.class);
        	String txt=jcBean.getTxt();
        	System.out.println("输出的txt为："+txt);
        	Object type=jcBean.getType();
        	TypeBean typeBean=gson.fromJson(""+type, TypeBean.class);
        	// A null type becomes the text "null", which Gson reads as a null object, so status
        	// falls back to null.
        	String status=typeBean==null?null:typeBean.getStatus();
        	System.out.println("解析得到的status为："+status);
        }
    }
}
