/*
 * Lets a user reset a forgotten password by phone number. One link requests a verification code
 * and starts a 60-second countdown shown on that same link. The confirm button posts the phone,
 * code and new password to the server. The field mc holds the running countdown: it is set when a
 * code is requested, cleared when the countdown ends and cancelled in onDestroy, and while it is
 * non-null no further code can be requested.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaria.http.HttpRequestforgotPassword;
import com.sydaria.http.HttpRequestsendVerCode;
import com.sydaria.tools.CustomToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:    忘记密码
 */
public class BackPsdActivity extends Activity {
	private TextView txt_backpsd_back;
	private EditText edt_backpsd_phonenum;	
	private TextView txt_backpsd_recode;
	private EditText edt_backpsd_psd;	
	private EditText edt_backpsd_qpsd;
	private EditText edt_backpsd_code;
	private Button btn_backpsd_ok;
	/**
	 * Non-null only while a countdown runs; the resend handler and onDestroy both test it.
	 */
	private MyCount mc;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_psd);		
		viewinit();
	}
	//控件初始化
	private void viewinit() {
		txt_backpsd_back = (TextView) findViewById(R.id.txt_backpsd_back);
		edt_backpsd_phonenum = (EditText) findViewById(R.id.edt_backpsd_phonenum);
		txt_backpsd_recode = (TextView) findViewById(R.id.txt_backpsd_recode);
		edt_backpsd_psd = (EditText) findViewById(R.id.edt_backpsd_psd);
		edt_backpsd_qpsd = (EditText) findViewById(R.id.edt_backpsd_qpsd);
		edt_backpsd_code = (EditText) findViewById(R.id.edt_backpsd_code);
		btn_backpsd_ok = (Button) findViewById(R.id.btn_backpsd_ok);
		
		txt_backpsd_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//确定更改
		btn_backpsd_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All four fields must be non-empty before the passwords are compared. Only the
				// exact empty string is rejected, so input made only of spaces counts as filled.
				if (edt_backpsd_phonenum.getText().toString().equals("")||
						edt_backpsd_psd.getText().toString().equals("")||
						edt_backpsd_qpsd.getText().toString().equals("")||
						edt_backpsd_code.getText().toString().equals("")
						) {
					CustomToast.showToast(getBaseContext(), "请您填写完整", 1000);
				}else{
					// Only the password and its confirmation are compared here; the phone and code
					// are sent for the server to check.
					if(!edt_backpsd_psd.getText().toString().equals(edt_backpsd_qpsd.getText().toString())){
						CustomToast.showToast(getBaseContext(), "密码与确认密码不一致", 1000);
					}else{
						changepsd();
					}
					
				}
			}
		});
		//重新获取验证码
		txt_backpsd_recode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 倒计时未结束时不再发送
				if (mc != null) {
					return;
				}
				// Only the length is checked, so any 11 characters pass.
				if (edt_backpsd_phonenum.getText().toString().length()!=11) {
					CustomToast.showToast(getBaseContext(), "请您填写正确的手机号", 1000);
				}else{
					// The countdown runs 60 seconds and ticks once a second. It starts before the
					// request is sent and runs to its end whatever the reply.
					mc = new MyCount(1*60*1000, 1000);
					mc.start();
					sendVerCode();
				}
			}
		});
		
	}
	/**
	 * 获取验证码
	 */
	private void sendVerCode() {
		// The reply is not read, so nothing is shown on success or failure; the user can ask again
		// once the countdown ends.
		HttpRequestsendVerCode r = new HttpRequestsendVerCode();
		r.setMobile(edt_backpsd_phonenum.getText().toString());
		r.genParams();

		FinalHttp fh = new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}
		});
	}
	/**
	 * 确认更改
	 */
	private void changepsd() {
		HttpRequestforgotPassword r = new HttpRequestforgotPassword();
		r.setCode(edt_backpsd_code.getText().toString());
		r.setMobile(edt_backpsd_phonenum.getText().toString());
		r.setPassword(edt_backpsd_psd.getText().toString());
		r.genParams();

		FinalHttp fh = new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The response is cast to String. A JSON parse failure is printed and shown.
					JSONObject j = new JSONObject((String) t);
					int retcode = j.getInt("retcode");
					String msg = j.getString("msg");
					// A retcode of 2000 closes the screen and any other code leaves it open; both
					// paths show the server's msg. The toast uses the base context, so it still
					// appears after finish().
					if (retcode == 2000) {
						finish();
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}else{
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}
		});
	}
	/**
	 * 获取验证码读秒
	 */
	class MyCount  extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing mc lets the resend link send a code again.
			mc = null;
			txt_backpsd_recode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 45300 ms becomes "45".
			txt_backpsd_recode.setText(millisUntilFinished / 1000+"");
		}
	}
	 @Override
		protected void onDestroy() {
			// Without this, a running timer would keep writing to the label after the screen is
			// gone. mc is null if no code was ever requested or the countdown has ended.
			if (mc!=null) {
				mc.cancel();
			}
			super.onDestroy();
		}
}
