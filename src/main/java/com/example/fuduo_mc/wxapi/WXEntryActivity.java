/*
 * Receives WeChat SDK callbacks and acts on them: a payment result is shown in the text view,
 * while a successful login's token is posted to the server, whose reply opens either registration
 * or the main screen. onCreate and onNewIntent both hand the intent to the IWXAPI, which calls
 * back onResp. A successful login then goes to GetUserInfoByAuth, whose asynchronous callback
 * stores the returned shop id via saveSID and finishes this activity. The preference file and key
 * written here are the same ones TencentUIListener writes for QQ login.
 */
package com.example.fuduo_mc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fuduo_mc.MainActivity;
import com.example.fuduo_mc.R;
import com.example.fuduo_mc.RegistActivity;
import com.sydaria.tools.HttpRequest;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {
	private TextView textView;
	private IWXAPI api;
	private String sid;
	private String uid;
	private String tag; 
	@Override  
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        requestWindowFeature( Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.pay_result); 
        textView = (TextView)findViewById(R.id.textview_wxresult); 
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); 
        api.handleIntent(getIntent(), this);  
}  
 
@Override  
protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Replacing the stored intent keeps getIntent current, and handleIntent must run again
        // because a reused instance skips onCreate.
        setIntent(intent);  
        api.handleIntent(intent, this);  
}  
 
@Override  
public void onReq(BaseReq req) {  
}  
 
@Override  
public void onResp(BaseResp resp) {  
 
        int errCode = resp.errCode;  
        
        System.out.println("回调成功");
        System.out.println("ErrCode:"+errCode +"ErrMsg:"+resp.errStr);
        // Type 3 is handled as payment and type 1 as login; other types change nothing and the
        // screen stays open.
        if (resp.getType() == 3){//微信支付回调结果
        	if (errCode == 0){
            	// 支付成功
            	textView.setText("支付成功");
            }else{
            	textView.setText(resp.errStr);
            }
        }else if (resp.getType() == 1){//登录返回结果
			SendAuth.Resp res = (SendAuth.Resp) resp;
			System.out.println("username:"+res.userName+"state"+res.state);
			if (errCode != 0) {// 用户取消或拒绝授权
				finish();
				return;
			}
			GetUserInfoByAuth(res.token);
        }  
        
       
         
}  

private void GetUserInfoByAuth(String token){
	FinalHttp finalHttp = new FinalHttp();
	AjaxParams params = new AjaxParams();
	// Sends type "0" with the WeChat token; TencentUIListener calls the same endpoint with "1" and
	// the QQ openid.
	params.put("type", "0");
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
						// This is read before branching, so both outcomes need authId; if it is
						// missing, the catch shows the parse-failure text.
						String authId = json.getString("authId");
						// 2001 opens registration with tag "1" plus authId; 2000 saves shopId and
						// then opens the main screen; any other code leaves this screen as is.
						if (retCode == 2001){
							Toast.makeText(
									WXEntryActivity.this,
									"该微信号没有注册请注册", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									WXEntryActivity.this,
									RegistActivity.class);
							intent.putExtra("tag", "1");
							intent.putExtra("authId", authId);
							startActivity(intent);
							finish();
						}else if(retCode == 2000){
							String shopId= json.getString("shopId");
							saveSID(shopId);
							Intent intent = new Intent(WXEntryActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						textView.setText("数据解析失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					textView.setText("网络连接失败");
				}
			});
}

/**
 * commit writes synchronously, so the shop id is stored before the main screen is started.
 */
public void saveSID (String sid){
	SharedPreferences mySharedPreferences = getSharedPreferences("SID", 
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
