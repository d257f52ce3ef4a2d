/*
 * Sends a withdrawal amount typed by the user, together with the "SID" session value, as an
 * HttpRequestExtractMoney post. A LoadingDialog is shown before the request starts, and each
 * callback path closes it: failure, success, server error and bad JSON. Only a success reply
 * (retcode 2000) finishes the screen. The other paths leave it open so the user can try again.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaria.http.HttpRequestExtractMoney;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.LoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractMoneyActivity extends Activity {

	private EditText edt_extract_money;
	private Button btn_extract_ok;
	private TextView txt_extract_back;
	private String sid;
	/**
	 * Shown while a request is in flight; onCreate creates it before viewinit wires the button
	 * that shows it.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extract_money);
		dialog = new LoadingDialog(this);
		// Touching outside does not close it, so it stays up until a callback dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		viewinit();
	}

	private void viewinit() {
		sid = getSID();
		txt_extract_back = (TextView) findViewById(R.id.txt_extract_back);
		edt_extract_money = (EditText) findViewById(R.id.edt_extract_money);
		btn_extract_ok = (Button) findViewById(R.id.btn_extract_ok);
		txt_extract_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		btn_extract_ok.setOnClickListener(new OnClickListener() {

			// For example, "99.5" is rejected with a toast and "100" or "250.75" goes on to the
			// request.
			@Override
			public void onClick(View arg0) {
				// The empty check comes first so parseDouble never sees "". The minimum of 100 is
				// inclusive.
				if (edt_extract_money.getText().toString().equals("")
						|| Double.parseDouble(edt_extract_money.getText()
								.toString()) < 100) {
					CustomToast.showToast(getBaseContext(),
							"请您输入不小于100元的提现金额", 1000);
				} else {
					dialog.show();
					ExtractMoney();
				}

			}
		});
	}

	/**
	 * The amount is sent as the raw field text, so "100.50" goes out as typed and not as the
	 * parsed double.
	 */
	private void ExtractMoney() {
		HttpRequestExtractMoney extractmoneyHttp = new HttpRequestExtractMoney();
		extractmoneyHttp.setMoney(edt_extract_money.getText().toString());
		System.out.println("我提现的金额" + edt_extract_money.getText().toString());
		extractmoneyHttp.setSid(sid);
		extractmoneyHttp.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(extractmoneyHttp.getFuncName(), extractmoneyHttp,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我提现的数据" + t);
						JSONObject jsonObject;
						try {
							// The reply is cast to String and read for "retcode" and "msg". The
							// server's msg is shown in both branches.
							jsonObject = new JSONObject((String) t);
							int retcode = jsonObject.getInt("retcode");
							String msg = jsonObject.getString("msg");
							if (retcode == 2000) {
								CustomToast.showToast(getBaseContext(), msg,
										1000);
								dialog.dismiss();
								finish();
							} else {
								dialog.dismiss();
								CustomToast.showToast(getBaseContext(), msg,
										1000);
							}
						} catch (JSONException e) {
							// A reply that is not the expected JSON still dismisses the dialog, so
							// the spinner cannot stay up.
							e.printStackTrace();
							dialog.dismiss();
							CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
						}

					}

				});
	}

	/**
	 * Returns "" when no session value is stored; that empty value is still sent.
	 */
	public String getSID() {
		SharedPreferences sp = getSharedPreferences("SID", MODE_PRIVATE);
		return sp.getString("SID", "");
	}
}
