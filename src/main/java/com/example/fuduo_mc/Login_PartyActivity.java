/*
 * Entry screen with five image buttons. The login and register buttons open LoginActivity or
 * RegistActivity and finish this screen. The WeChat button sends an authorization request through
 * the SDK object registered in onCreate, and the QQ and Weibo buttons only show a toast. The QQ
 * client object is still created in onCreate and receives activity results through
 * onActivityResult.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.sydaria.tools.CustomToast;
import com.sydaria.tools.TencentUIListener;
import com.sydaria.tools.WeiBoLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 
 * 第一次进入app的 登陆首页 
 *
 */
public class Login_PartyActivity extends Activity {
	private ImageView image_login_party_login,image_login_party_regist,image_login_party_wx,image_login_party_qq,image_login_party_webo;
	private Intent intent;
    /**
     * Created and registered with WX_APP_ID in onCreate after viewinit. Clicks only arrive once
     * onCreate has returned, so it is set by the time the WeChat button is handled.
     */
    private IWXAPI wxApi;
	private static final String WX_APP_ID="YOUR_WX_APP_ID";
    //QQ登录
    private Tencent mTencent;
    private TencentUIListener tencentListener;
    //微博登录
    private WeiBoLogin weiboLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes after super.onCreate but before setContentView, which is the order the window
		// feature request needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login__party);
		viewinit();
		//微信
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID,true);
        wxApi.registerApp(WX_APP_ID);
		//QQ
		mTencent =	Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		tencentListener =new TencentUIListener();
		// The listener is given this activity as its context.
		tencentListener.context = this;
		//webo
		weiboLogin = new WeiBoLogin(this);
	}
	private void viewinit() {
		/**
		 * 初始化
		 */
		intent = new Intent();	
		image_login_party_login = (ImageView) findViewById(R.id.image_login_party_login);
		image_login_party_regist = (ImageView) findViewById(R.id.image_login_party_regist);
		image_login_party_wx = (ImageView) findViewById(R.id.image_login_party_wx);
		image_login_party_qq = (ImageView) findViewById(R.id.image_login_party_qq);
		image_login_party_webo = (ImageView) findViewById(R.id.image_login_party_webo);
		//绑定
		image_login_party_login.setOnClickListener(myOnclickListener);
		image_login_party_wx.setOnClickListener(myOnclickListener);
		image_login_party_regist.setOnClickListener(myOnclickListener);
		image_login_party_qq.setOnClickListener(myOnclickListener);
		image_login_party_webo.setOnClickListener(myOnclickListener);
		

	}
	private OnClickListener myOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.image_login_party_login:
				//跳转登录界面
				intent.setClass(Login_PartyActivity.this, LoginActivity.class);
				startActivity(intent);
				// finish drops this screen from the back stack, so Back from the login form does
				// not return here.
				finish();	
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
				
			case R.id.image_login_party_regist:
				intent.setClass(Login_PartyActivity.this, RegistActivity.class);
				// A plain registration is "3", as from LoginActivity; "2" is QQ sign-in's.
				intent.putExtra("tag", "3");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
				
			case R.id.image_login_party_wx:
				//微信登录
				 final SendAuth.Req req = new SendAuth.Req();
		         // The scope asks for user-profile authorization, and the state string travels
		         // with the request. sendReq only hands the request to the SDK; this class has no
		         // handler for the reply.
		         req.scope = "snsapi_userinfo";
		         req.state = "wechat_sdk_demo_test";
		         wxApi.sendReq(req);
				break;
			case R.id.image_login_party_qq:
				//QQ登录
				CustomToast.showToast(getBaseContext(), "暂未开放", 1000);
				break;
			case R.id.image_login_party_webo:
				//新浪微博登录	
				CustomToast.showToast(getBaseContext(), "暂未开放", 1000);
				break;		

			default:
				break;
			}
			
		}
	};

	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Every activity result is handed to the QQ client object, whatever the request code.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}  
	

}
