/*
 * Displays two income amounts and controls whether the user may start a withdrawal. On creation it
 * shows a loading dialog, reads the stored session id and sends two independent POST requests. The
 * revenue reply fills the two amount views and is the only one that dismisses the dialog. The
 * withdraw-info reply sets tag and the button text. The click listener reads tag to either show a
 * toast or open ExtractMoneyActivity. Returning to the screen re-sends only the withdraw-info
 * request.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.GetWithdrawInfoBean;
import com.sydaria.bean.Myincomebean;
import com.sydaria.http.HttpRequestgetRevenues;
import com.sydaria.http.HttpRequestgetWithdrawInfo;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyincomeActivity extends Activity {

	private TextView txt_myincome_back;
	private RelativeLayout ret_myincome_ok;
	private Button btn_myincome_ok;
	private TextView txt_myincome_balance;
	private TextView txt_myincome_money;
	/**
	 * Session id from getSID(), sent with both requests; it is "" when nothing is stored.
	 */
	private String sid;
	/**
	 * Reused for both navigations; setClass replaces the target before each startActivity.
	 */
	private Intent intent;
	private LoadingDialog dialog;
    /**
     * 0 until a withdraw-info reply with retcode 2000 arrives, then 1 when a pending withdrawal
     * exists or 2 when one may be started.
     */
    private int tag=0;
    /**
     * Pending-withdrawal record from the last successful reply; only its money field is read, for
     * the button text.
     */
    private GetWithdrawInfoBean.Data data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myincome);
		viewinit();
	}

	private void viewinit() {
		dialog=new LoadingDialog(this);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
		intent =new Intent();
		sid=getSID();
		// Both requests are sent before the views below are looked up, and their callbacks use
		// those view fields, so this relies on the replies arriving after viewinit has returned.
		getRevenues();
		getWithdrawInfo();
		txt_myincome_balance=(TextView)findViewById(R.id.txt_myincome_balance);
		txt_myincome_money=(TextView)findViewById(R.id.txt_myincome_money);
		ret_myincome_ok=(RelativeLayout)findViewById(R.id.ret_myincome_ok);
		btn_myincome_ok=(Button)findViewById(R.id.btn_myincome_ok);
		txt_myincome_back=(TextView)findViewById(R.id.txt_myincome_back);
		ret_myincome_ok.setOnClickListener(myOnclickLinsener);
		btn_myincome_ok.setOnClickListener(myOnclickLinsener);
		txt_myincome_back.setOnClickListener(myOnclickLinsener);
	}
	
	
	//获取账户信息-------------------------------------------------------------------
		private void getWithdrawInfo() {
			// No onFailure is overridden and a retcode other than 2000 is ignored, so in those
			// cases tag and the button text keep their previous values.
			HttpRequestgetWithdrawInfo request =new HttpRequestgetWithdrawInfo();
			request.setSid(sid);
			request.genParams();
			FinalHttp finalHttp =new FinalHttp();
			finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject jsonObject=new JSONObject((String) t);
						int retcode=jsonObject.getInt("retcode");
						if(retcode==2000){
							Gson gson=new Gson();
							GetWithdrawInfoBean bean=gson.fromJson((String)t,GetWithdrawInfoBean.class);
              data=bean.data;
              // a pending withdrawal blocks a new one
              if(data!=null){
            	  tag=1;
            	  btn_myincome_ok.setText("您有交易正在提现中,提现金额为￥"+data.money+"元");
        		}else{
        			tag=2;
        			btn_myincome_ok.setText("提现");
        		}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
//获取收入-------------------------------------------------------------------------------
	private void getRevenues() {
		HttpRequestgetRevenues request =new HttpRequestgetRevenues();
		request.setSid(sid);
		request.genParams();
		FinalHttp finalHttp =new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的收入"+t);
				try {
					JSONObject jsonObject=new JSONObject((String) t);
					int retcode=jsonObject.getInt("retcode");
					// The value is discarded, but a reply without "msg" makes getString throw, so
					// it ends in the parse-failure branch below.
					jsonObject.getString("msg");
					if(retcode==2000){
						Gson gson =new Gson();
						Myincomebean bean= gson.fromJson((String) t, Myincomebean.class);
						// A null may_money is shown as "0.00", while already_money is shown as
						// returned; for example, may_money null and already_money "12.50" display
						// "0.00" and "12.50".
						if(bean.data.may_money==null){
							txt_myincome_balance.setText("0.00");
							txt_myincome_money.setText(bean.data.already_money);
							dialog.dismiss();
						}else{
						txt_myincome_balance.setText(bean.data.may_money);
						txt_myincome_money.setText(bean.data.already_money);
						dialog.dismiss();
						}
					}else{
						CustomToast.showToast(getBaseContext(), "数据错误", 1000);
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}
	
	private OnClickListener myOnclickLinsener =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_myincome_back:
				finish();
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			case R.id.ret_myincome_ok:
				intent.setClass( MyincomeActivity.this, BindingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
			case R.id.btn_myincome_ok:
				// With tag still 0 (no withdraw-info reply yet) neither branch runs and the tap
				// does nothing.
				if(tag==1){
					CustomToast.showToast(getBaseContext(), "您有提现在处理中 暂时无法提现", 1000);
				}
				if(tag==2){
					intent.setClass( MyincomeActivity.this, ExtractMoneyActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fragment_show_in_right, 0);
				}
				break;

			default:
				break;
			}
		}
	};
	
	public String getSID(){
    	// Reads key "SID" from the private preferences file "SID"; the default "" means no session
    	// has been saved.
    	SharedPreferences sharedPreferences =getSharedPreferences("SID", Activity.MODE_PRIVATE);
    	return sharedPreferences.getString("SID", "");
    }
	@Override
	protected void onRestart() {
		// Refreshes tag and the button text, for example after returning from
		// ExtractMoneyActivity; the amounts are not reloaded and no dialog is shown.
		getWithdrawInfo();
		super.onRestart();
	}

}
