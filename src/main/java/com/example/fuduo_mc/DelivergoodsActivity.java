/*
 * Collects two values for one order, a text shown in txt_deliver_wuliu and a number typed into
 * edt_deliver_danhao, and posts them to the server as a confirm-order request. order_id comes from
 * the launching Intent and sid from the "SID" preferences. The shown text is loaded from the "WL"
 * preferences, and it is reread in onResume so that a value saved there while another screen was
 * open shows on return. The ret_delive_xuan row opens SelectLogisticsActivity. A reply whose
 * retcode is 2000 closes this screen.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.http.HttpRequestConfirmOrder;
import com.sydaria.tools.CustomToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DelivergoodsActivity extends Activity {
	private TextView txt_delivergood_back;
	private RelativeLayout ret_delive_xuan;
	private TextView txt_deliver_wuliu;
	/**
	 * Cached copy of the "WL" preference; it is refreshed in onResume and shown in
	 * txt_deliver_wuliu.
	 */
	private String wuliu;
	private EditText edt_deliver_danhao;
	private Button btn_deliver_ok;
	private Button btn_deliver_ok_1;
	/**
	 * Only printed for logging; ConfirmOrder sends order_id, not this value.
	 */
	private String bianhao;
	private String order_id;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_delivergoods);
		viewinit();
	}

	/**
	 * Preferences and extras are read before the views are bound, so txt_deliver_wuliu has text as
	 * soon as it is found. getStringExtra gives null for a missing extra.
	 */
	private void viewinit() {
		wuliu = getWL();
		sid = getSID();
		Intent intent = getIntent();

		bianhao = intent.getStringExtra("bianhao");
		order_id = intent.getStringExtra("order_id");
		System.out.println("我的订单ID" + bianhao);
		txt_delivergood_back = (TextView) findViewById(R.id.txt_delivergood_back);
		ret_delive_xuan = (RelativeLayout) findViewById(R.id.ret_delive_xuan);
		txt_deliver_wuliu = (TextView) findViewById(R.id.txt_deliver_wuliu);
		edt_deliver_danhao = (EditText) findViewById(R.id.edt_deliver_danhao);
		txt_deliver_wuliu.setText(wuliu);
		btn_deliver_ok = (Button) findViewById(R.id.btn_deliver_ok);
		btn_deliver_ok_1 = (Button) findViewById(R.id.btn_deliver_ok_1);
		txt_delivergood_back.setOnClickListener(myOnclickListener);
		ret_delive_xuan.setOnClickListener(myOnclickListener);
		btn_deliver_ok.setOnClickListener(myOnclickListener);
		btn_deliver_ok_1.setOnClickListener(myOnclickListener);

	}

	/**
	 * One listener serves all four clickable views and branches on the view id.
	 */
	private OnClickListener myOnclickListener = new OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.txt_delivergood_back: {
				finish();
				// Called right after finish so that this animation is used for the exit.
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			}
			case R.id.ret_delive_xuan: {
				Intent intent = new Intent(DelivergoodsActivity.this,
						SelectLogisticsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
			}
			case R.id.btn_deliver_ok: {
				// Both fields must be non-empty. A field holding only spaces passes this check.
				if (txt_deliver_wuliu.getText().toString().equals("")
						|| edt_deliver_danhao.getText().toString().equals("")) {

					Toast.makeText(DelivergoodsActivity.this, "请您填写完整", Toast.LENGTH_SHORT)
							.show();
				} else {
					ConfirmOrder();

				}

				break;
			}
			}
		}
	};

	private void ConfirmOrder() {
		// The request object takes each value through a setter, and genParams runs after every
		// setter. The company is the shown text, so it is whatever "WL" held when last read.
		HttpRequestConfirmOrder confirmOrderHttp = new HttpRequestConfirmOrder();
		confirmOrderHttp.setOrder_id(order_id);

		confirmOrderHttp.setSid(sid);
		System.out.println("我传过去的订单ID" + order_id);
		confirmOrderHttp.setLogis_company(txt_deliver_wuliu.getText().toString());
		confirmOrderHttp.setLogis_number(edt_deliver_danhao.getText()
				.toString());
		confirmOrderHttp.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(confirmOrderHttp.getFuncName(), confirmOrderHttp,
				new AjaxCallBack<Object>() {

					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我的发货数据" + t);
						JSONObject jsonObject;
						try {
							// The reply is cast to String and must be JSON with "retcode" and
							// "msg". With 2000 the message is shown and the screen closes; with
							// any other code the message is shown and the screen stays. A parse
							// error is only printed.
							jsonObject = new JSONObject((String) t);
							int retcode = jsonObject.getInt("retcode");
							String msg = jsonObject.getString("msg");
							if (retcode == 2000) {
								CustomToast.showToast(getBaseContext(), msg,
										1000);
								finish();
							} else {
								CustomToast.showToast(getBaseContext(), msg,
										1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// onResume also runs after onRestart, so this reread value replaces what onRestart set.
		wuliu = getWL();
		txt_deliver_wuliu.setText(wuliu);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		txt_deliver_wuliu.setText(wuliu);
	}

	/**
	 * Returns "" when nothing is stored, and an empty company text then blocks submission.
	 */
	public String getWL() {
		SharedPreferences sp = getSharedPreferences("WL", MODE_PRIVATE);
		return sp.getString("WL", "");

	}

	public String getSID() {
		SharedPreferences sp = getSharedPreferences("SID", MODE_PRIVATE);
		return sp.getString("SID", "");
	}

}
