/*
 * Handles QQ login callbacks: onComplete reads the openid from the response and posts it to the
 * server, whose reply opens registration or the main screen as WXEntryActivity does for WeChat,
 * but with type "1" and tag "2". The context field must be set to an Activity before a login
 * completes, because the toasts, the preference write, startActivity and finish all go through it.
 * Cancel and error only print a line.
 */
package com.sydaria.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.fuduo_mc.MainActivity;
import com.example.fuduo_mc.RegistActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * QQ第三方登录需要的接口
 */
public class TencentUIListener implements IUiListener {
	/**
	 * Stays null until a caller assigns it; every server reply handler dereferences it.
	 */
	public Activity context = null;
	@Override
	public void onCancel() {
		System.out.println("Tencent onCancel");
	}

	@Override
	public void onComplete(Object response) {
		System.out.println("Tencent onComplete");
		System.out.println("我走这个方法了");
		   String t = String.valueOf(response);
		   if(!(t==null))
	        	try {
					JSONObject json = new JSONObject(t);
					// A response without openid throws here and is only logged, so no request is
					// sent.
					String openid = json.getString("openid");
					System.out.println("我的openid"+openid);
					GetUserInfoByAuth(openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}

	}

	@Override
	public void onError(UiError error) {
		System.out.println("Tencent onError");
	}
	
	private void GetUserInfoByAuth(String token) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		params.put("targetId", token);
		finalHttp.post(HttpRequest.HOST + "/storedd/"
				+ "GetUserInfoByAuth",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("返回值" + t);
						JSONObject json;
						try {
							json = new JSONObject((String) t);
							int retCode = json.getInt("retCode");
							// Both outcomes need authId in the reply; if it is missing, the catch
							// shows the parse-failure toast.
							String authId = json.getString("authId");
							// 2001 opens registration with tag "2"; 2000 saves shopId and opens
							// the main screen; other codes do nothing.
							if (retCode == 2001){
								Toast.makeText(
										TencentUIListener.this.context,
										"该QQ号没有注册请注册", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										TencentUIListener.this.context,
										RegistActivity.class);
								intent.putExtra("tag", "2");
								intent.putExtra("authId", authId);
								context.startActivity(intent);
								context.finish();
							}else if(retCode == 2000){
								String shopId= json.getString("shopId");
								saveSID(shopId);
								Intent intent = new Intent(
										TencentUIListener.this.context,
										MainActivity.class);
								context.startActivity(intent);
								context.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(context, "数据解析失败", 1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(context, "网络连接失败", 1000);
					}
				});
	}
	
	/**
	 * Writes the same "SID" file and key as WXEntryActivity.saveSID, so whichever login finished
	 * last decides the stored shop id.
	 */
	public void saveSID (String sid){
		SharedPreferences mySharedPreferences = this.context.getSharedPreferences("SID", 
				Activity.MODE_PRIVATE); 
				//实例化SharedPreferences对象  
				SharedPreferences.Editor editor = mySharedPreferences.edit(); 
				//实例化SharedPreferences.Editor对象 
				editor.putString("SID", sid); 
				//用putString的方法保存数据 
				editor.commit(); 
				//提交当前数据 

	}
}
