/*
 * Signs a user in with a phone number and password. onCreate starts the push SDK and keeps its
 * registration ID, then viewinit wires the login button and the register and password-recovery
 * links to one listener. login posts the number, the password and that ID. On retcode 2000 it
 * stores the returned sid through saveSID, opens MainActivity and finishes; other replies and
 * failures only show a toast. The stored sid is what MainActivity reads to decide whether the user
 * is signed in.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sydaria.bean.Loginbean;
import com.sydaria.http.HttpRequestLogin;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登陆界面
 *
 */
public class LoginActivity extends Activity {
	/**
	 * One Intent is reused for every navigation from this screen. setClass replaces the target
	 * each time, but extras such as the "tag" put for RegistActivity stay on it for later starts.
	 */
	private Intent intent;
	private EditText edt_login_phonenum, edt_login_psd;
	private Button btn_login_ok;
	private TextView  txt_login_regist, txt_login_zhaohui;
	private LoadingDialog dialog;
	/**
	 * Push registration ID, read once in onCreate and sent as the device token on each login.
	 */
	private String device_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		JPushInterface.setDebugMode(true); 	
        JPushInterface.init(this); 
        JPushInterface.getRegistrationID(getApplicationContext());
        // 获取极光ID
        device_id = JPushInterface.getRegistrationID(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 显示加载动画
		dialog = new LoadingDialog(this);
		// Touches outside the dialog do not close it, so it stays up until one of the login
		// callbacks dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		viewinit();
	}

	private void viewinit() {
		/**
		 * 初始化
		 */
		intent = new Intent();
		edt_login_phonenum = (EditText) findViewById(R.id.edt_login_phonenum);
		edt_login_psd = (EditText) findViewById(R.id.edt_login_psd);
		btn_login_ok = (Button) findViewById(R.id.btn_login_ok);
		txt_login_regist = (TextView) findViewById(R.id.txt_login_regist);
		txt_login_zhaohui = (TextView) findViewById(R.id.txt_login_zhaohui);
		txt_login_regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_login_zhaohui.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		/**
		 * 绑定监听
		 */
		btn_login_ok.setOnClickListener(myOnclickListener);
		txt_login_regist.setOnClickListener(myOnclickListener);
		txt_login_zhaohui.setOnClickListener(myOnclickListener);
	}
	
	
	/**
	 * The button and both links share this listener. Ids not listed in the switch fall through
	 * with no action.
	 */
	private OnClickListener myOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			/**
			 * 根据ID值来判断是哪个按钮点击了，并作出响应
			 */
			switch (v.getId()) {
			case R.id.btn_login_ok:
				// 进行登陆操作
				login();
				break;
				
			case R.id.txt_login_regist:
				/**
				 * 跳转到注册页面
				 */
				intent.setClass(LoginActivity.this, RegistActivity.class);
				intent.putExtra("tag", "3");
				startActivity(intent);
				// 设置activity进入的动画效果(从右边往左边滑动)
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
				
			case R.id.txt_login_zhaohui:
				// 跳转找回密码界面
				intent.setClass(LoginActivity.this, BackPsdActivity.class);
				startActivity(intent);
				// 设置activity进入的动画效果(从右边往左边滑动)
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
			}
		}
	};
	/**
	 * 请求服务器登陆
	 */
	private void login() {
		// The loading dialog is dismissed in every branch below: success, refusal, bad reply, failure.
		dialog.show();
		// The fields are set first and genParams is called last, before the object goes to post
		// together with its getFuncName value.
		HttpRequestLogin request = new HttpRequestLogin();
		request.setDevice_token(device_id);
		request.setMobile(edt_login_phonenum.getText().toString());
		request.setPassword(edt_login_psd.getText().toString());
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// 解析返回的json串，如果登陆成功就将sid值保存并跳转主界面,如果登陆失败显示错误msg
							JSONObject jsonObject = new JSONObject((String) t);
							int retcode = jsonObject.getInt("retcode");
							String msg = jsonObject.getString("msg"); // 服务器返回提示语
							// 2000 is the only code treated as success. For any other value the
							// server's msg is shown and the user stays on this screen.
							if (retcode == 2000) {
								Gson gson = new Gson();
								// The same body is parsed a second time, with Gson, to reach the
								// nested data.sid value.
								Loginbean data = gson.fromJson((String) t, Loginbean.class);
								  String  sid = data.data.sid;
								// The sid is written before MainActivity starts, so its getSID
								// sees it; commit writes synchronously.
								saveSID(sid);
								intent.setClass(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								// finish removes this screen, so Back from MainActivity does not
								// return to the login form.
								finish();
								// 设置activity进入的动画效果(从右边往左边滑动)
								overridePendingTransition(
										R.anim.fragment_show_in_right, 0);
								CustomToast.showToast(getBaseContext(), msg, 1000);
								dialog.dismiss();
							} else {
								CustomToast.showToast(getBaseContext(), msg, 1000);
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
							dialog.dismiss();
						}
					};

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
						dialog.dismiss();
					}
				});
	}

	// 数据持久化保存sid
	public void saveSID(String sid) {
		// The file "SID" with the key "SID" is the same pair that MainActivity reads in getSID and
		// clears on logout.
		SharedPreferences mySharedPreferences = getSharedPreferences("SID",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SID", sid);
		editor.commit();
	}

	/**
	 * Runs for touches that no child view consumed, and hides the soft keyboard. When nothing has
	 * focus, getCurrentFocus returns null, the exception is caught and false is returned.
	 */
	public boolean onTouchEvent(MotionEvent poEvent) {
		boolean result = false;
		try {
			InputMethodManager loInputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			result = loInputMgr.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception loExp) {
		}
		return result;
	}
}
