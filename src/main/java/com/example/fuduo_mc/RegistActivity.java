/*
 * Collects a shop registration form (phone, store name, address, contact phone, password twice,
 * SMS code), requests a verification code with a 60-second resend lockout, and posts the
 * registration. The agreement checkbox swaps which of two buttons is visible, and only
 * btn_regist_regist actually submits. On a 2000 reply, a tag of "1" or "2" from the launching
 * intent chains RegistUserAuth, then login, which saves the returned sid and opens MainActivity.
 * Any other tag just closes the screen. The chained calls re-read the phone and password fields
 * when each response arrives.
 */
package com.example.fuduo_mc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.Loginbean;
import com.sydaria.tools.HttpRequest;
import com.sydaria.http.HttpRequestLogin;
import com.sydaria.http.HttpRequestregist;
import com.sydaria.http.HttpRequestsendVerCode;
import com.sydaria.tools.CustomToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity {
	//控件
	private TextView txt_regist_back;
	private EditText edt_regist_phonenum;
	private EditText edt_regist_diannmae;
	private EditText edt_regist_address;
	private EditText edt_regist_phonename;
	/**
	 * Placeholder button shown while the agreement is unchecked; its click only shows a toast
	 * asking the user to tick the agreement.
	 */
	private Button btn_regist_regist_1;
	private EditText edt_regist_psd;
	private EditText edt_regist_qpsd;
	private EditText edt_regist_code;
	private TextView txt_regist_recode;
	private CheckBox chack_regist;
	private Button btn_regist_regist;
	
	//用于接收微信标识
	private String tag;
	/**
	 * Set only when tag is "1" or "2"; forwarded unchanged to RegistUserAuth after a successful
	 * registration.
	 */
	private String authId;
	//60秒倒计时
	private MyCount mc;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework rejects
		// the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		viewinit();
	}

	@SuppressLint("HandlerLeak")
	private void viewinit() {
		Intent intent = getIntent();
		tag=intent.getStringExtra("tag");
		// Both branches read authId the same way; the tag matters again in Regist, where "1" maps
		// to auth type "0" and "2" to type "1".
		if (tag.equals("1")) {
			authId=intent.getStringExtra("authId");
			System.out.println("我的authId"+authId);
		}else if (tag.equals("2")) {
			authId=intent.getStringExtra("authId");
			System.out.println("我的authId"+authId);
		}
		txt_regist_back=(TextView) findViewById(R.id.txt_regist_back);
		edt_regist_phonenum=(EditText) findViewById(R.id.edt_regist_phonenum);
		edt_regist_diannmae=(EditText) findViewById(R.id.edt_regist_diannmae);
		edt_regist_address=(EditText) findViewById(R.id.edt_regist_address);
		edt_regist_phonename=(EditText) findViewById(R.id.edt_regist_phonename);
		btn_regist_regist_1=(Button) findViewById(R.id.btn_regist_regist_1);
		edt_regist_psd=(EditText) findViewById(R.id.edt_regist_psd);
		edt_regist_qpsd=(EditText) findViewById(R.id.edt_regist_qpsd);
		edt_regist_code=(EditText) findViewById(R.id.edt_regist_code);
		txt_regist_recode=(TextView) findViewById(R.id.txt_regist_recode);
		chack_regist=(CheckBox) findViewById(R.id.chack_regist);
		btn_regist_regist=(Button) findViewById(R.id.btn_regist_regist);
		
		btn_regist_regist.setOnClickListener(myOnclickListener);
		btn_regist_regist_1.setOnClickListener(myOnclickListener);
		txt_regist_recode.setOnClickListener(myOnclickListener);
		txt_regist_back.setOnClickListener(myOnclickListener);
		
		//进入用户协议界面
		chack_regist.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			
			// Checking posts message 0 and unchecking posts 1, so the button swap and the
			// agreement screen are handled in handler; every re-check opens the agreement screen
			// again.
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (chack_regist.isChecked()) {
					handler.sendEmptyMessage(0);
				}else {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//跳转到注册协议
				btn_regist_regist.setVisibility(View.VISIBLE);
				btn_regist_regist_1.setVisibility(View.GONE);
				Intent intent=new Intent(RegistActivity.this,RegistAgreementActivity.class);
				startActivity(intent);
				break;
			case 1:
				//关闭注册协议
				btn_regist_regist.setVisibility(View.GONE);
				btn_regist_regist_1.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	//点击事件
	OnClickListener myOnclickListener =new OnClickListener() {
		
		// Dispatches on the clicked view's id; every check that fails shows a one-second toast and
		// leaves the switch through break.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_regist_back:
				finish();
				break;
			// Only the password is validated here: its length must be 6 to 20 inclusive ("12345"
			// is rejected, "123456" passes) and it must match the confirmation exactly. The other
			// fields are sent as typed, even if empty.
			case R.id.btn_regist_regist:
				//发送注册
				if (edt_regist_psd.getText().toString().length()>=6 && edt_regist_psd.getText().toString().length()<=20) {
					if (!edt_regist_psd.getText().toString().equals(edt_regist_qpsd.getText().toString())) {
						CustomToast.showToast(getBaseContext(), "密码与确认密码不一致", 1000);
						// This break leaves the switch, so Regist is skipped when the confirmation
						// differs.
						break;
					}
					Regist();
				}else {
					CustomToast.showToast(getBaseContext(), "请您填写6到20位密码", 1000);
				}
				break;
			case R.id.btn_regist_regist_1:
				CustomToast.showToast(getBaseContext(), "请您勾选注册协议", 1000);
				break;
			case R.id.txt_regist_recode:
				// 倒计时未结束时不再发送
				if (mc != null) {
					// mc stays non-null for the whole countdown and MyCount.onFinish clears it, so
					// taps during the 60 seconds are ignored.
					break;
				}
				if (edt_regist_phonenum.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
					break;
				}
				// Only the length is checked; the text must be exactly 11 characters.
				if (edt_regist_phonenum.getText().toString().length()!=11) {
					CustomToast.showToast(getBaseContext(), "手机号长度不为11位数字", 1000);
					break;
				}
					// The countdown starts before the request is sent and is not tied to its
					// outcome, so another code can be requested only after 60 seconds, whatever
					// the reply was.
					mc = new MyCount(60000,1000);
					mc.start();
					sendVerCode();
				break;

			default:
				break;
			}
		}
		
	};
	//发送验证码
	private void sendVerCode(){
		// The reply is ignored: onSuccess only calls super, and no failure callback is given, so
		// the user gets no feedback either way.
		HttpRequestsendVerCode request= new HttpRequestsendVerCode();
		request.setMobile(edt_regist_phonenum.getText().toString());
		request.genParams();
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}
		});
	}
	/**
	 * 注册
	 * */
	private void Regist() {
		// Copies the six form fields into the request. genParams runs after every setter, before
		// the request object is handed to post as its parameters.
		HttpRequestregist request = new HttpRequestregist();
		request.setAddress(edt_regist_address.getText().toString());
		request.setCode(edt_regist_code.getText().toString());
		request.setMobile(edt_regist_phonenum.getText().toString());
		request.setPassword(edt_regist_psd.getText().toString());
		request.setStore_name(edt_regist_diannmae.getText().toString());
		request.setTelmobile(edt_regist_phonename.getText().toString());
		
		request.genParams();
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				try {
					// The body is cast to String and must contain "retcode" and "msg"; a missing
					// key makes getInt or getString throw, which lands in the parse-failure toast
					// below.
					JSONObject jsonObject=new JSONObject((String) t);
					int retcode=jsonObject.getInt("retcode");
					String msg=jsonObject.getString("msg");
					if (retcode == 2000) {
						if (tag.equals("1")) {
							RegistUserAuth(edt_regist_phonenum.getText().toString(), authId,"0");
						}else if (tag.equals("2")) {
							RegistUserAuth(edt_regist_phonenum.getText().toString(), authId,"1");
						}else {
							// A plain registration just closes the screen without logging in.
							finish();
						}
					}else {
						// For any non-2000 code the server's msg text is shown as the toast.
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
	 * Posts form parameters to HOST plus the RegistUserAuth path. The reply is checked under
	 * "retCode" with a capital C, unlike the other calls. Only 2000 continues to login; other
	 * codes and parse errors are just printed, and no failure callback is given.
	 */
	private void RegistUserAuth(String mobile,String authId,String type){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("mobile", mobile);
		params.put("authId", authId);
		params.put("type", type);
		
		finalHttp.post(HttpRequest.HOST + "/storedd/RegistUserAuth", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("微信注册验证结果"+t);
				try {
					JSONObject jsonObject=new JSONObject((String) t);
					if (jsonObject.getInt("retCode")==2000) {
						System.out.println("授权成功");
						login(edt_regist_phonenum.getText().toString(), edt_regist_psd.getText().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * On retcode 2000 the whole body is parsed again with Gson into Loginbean, and data.data.sid
	 * is saved before MainActivity starts and this screen finishes. Other codes do nothing.
	 */
	private void login(String name,String psd){
		HttpRequestLogin request = new HttpRequestLogin();
		request.setDevice_token("123");
		request.setMobile(name);
		request.setPassword(psd);
		request.genParams();
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				try {
					JSONObject jsonObject=new JSONObject((String) t);
					if (jsonObject.getInt("retcode")==2000) {
						Gson gson=new Gson();
						Loginbean data=gson.fromJson((String) t, Loginbean.class);
						String sid = data.data.sid;
						saveSID(sid);
						Intent intent=new Intent(RegistActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * Cancelling stops onTick and onFinish from touching txt_regist_recode after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (mc != null) {
            mc.cancel();
        }
		super.onDestroy();
	}
	/**
	 * Touches that no child view consumes hide the soft keyboard. Any exception, for example when
	 * no view has focus, is swallowed and false is returned; otherwise the result of
	 * hideSoftInputFromWindow is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent poEvent) {
		boolean lbResult = false;
		try {
			// 获取管理对象
			InputMethodManager loInputMgr = (InputMethodManager) getSystemService
					(INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			lbResult = loInputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
		}
		return lbResult;
	}
	/**
	 * Writes the sid under key "SID" in the private preferences file "SID", replacing any earlier
	 * value; commit writes synchronously.
	 */
	public void saveSID(String sid){
		SharedPreferences mySharedPreferences= getSharedPreferences("SID", Activity.MODE_PRIVATE);
		//实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("SID", sid);
		editor.commit();
	}
	/*定义一个倒计时的内部类*/
    class MyCount extends CountDownTimer {
        /**
         * Built with 60000 ms and a 1000 ms interval, so the label counts down once per second.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Resetting mc to null reopens the resend guard in onClick.
            mc = null;
            txt_regist_recode.setText("获取验证码");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms shows "59". Appending "" makes it a String,
            // because setText with an int would be taken as a resource id.
            txt_regist_recode.setText(millisUntilFinished / 1000+"");
        }
    }
}
