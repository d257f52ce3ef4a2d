/*
 * Lists the signed-in user's clients with their order count and spending. onCreate shows a
 * blocking loading dialog and requests page 1. The reply's data is stored in list and a new
 * MyAdapter is bound to the ListView, and the dialog is closed on failure, on a non-success code,
 * on a parse error and on success. getMyClients_page advances page and fetches the next page the
 * same way without the dialog or any error toast, replacing list with that page's rows. page and
 * list are shared by both requests and the adapter.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.Customerbean;
import com.sydaria.http.HttpRequestgetMyClients;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.LoadingDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 我的客户明细
 */
public class CustomerListActivity extends Activity {
	private TextView txt_customer_back;
	private ListView list_customer;
	private MyAdapter myAdapter;
	private Handler mHandler;
	private LoadingDialog dialog;
	private String sid;
	/**
	 * The last page requested. getMyClients resets it to 1, and getMyClients_page adds one before
	 * each request.
	 */
	private int page=0;
	/**
	 * Rows of the page last loaded. It is null until the first successful reply, and MyAdapter is
	 * only created after it is assigned.
	 */
	private List<Customerbean.Data> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_customer_list);
		dialog = new LoadingDialog(CustomerListActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is dismissed when the first page's reply or failure comes.
		dialog.show();
		sid=getSID();
		// The request starts before list_customer is looked up below. Its reply is delivered after
		// onCreate returns, by which point the field is assigned.
		getMyClients();
		mHandler=new Handler();
		
		txt_customer_back = (TextView) findViewById(R.id.txt_customer_back);
		list_customer = (ListView) findViewById(R.id.list_customer);
		registerForContextMenu(list_customer);
		txt_customer_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.fragment_show_in_left, 0);
			}
		});
	}
	/**
	 * 获取我的客户明细
	 */
	private void getMyClients(){
		// Paging always restarts from page 1, so calling this again reloads the first page.
		page=1;
		HttpRequestgetMyClients r=new HttpRequestgetMyClients();
		r.setSid(sid);
		r.setPage(String.valueOf(page));
		r.genParams();
		
		FinalHttp fh=new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的客户列表"+t);
				try {
					JSONObject j=new JSONObject((String)t);
					int retcode=j.getInt("retcode");
					if (retcode==2000) {
						Gson gson = new Gson();
						Customerbean customerBean = gson.fromJson((String) t,Customerbean.class);
						list = customerBean.data;
						myAdapter = new MyAdapter(CustomerListActivity.this);
						list_customer.setAdapter(myAdapter);
						dialog.dismiss();
					} else {
						dialog.dismiss();
						// Codes other than 2000 show the server's msg, and the dialog is closed on
						// this path as well.
						CustomToast.showToast(getBaseContext(), j.getString("msg"), 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}
	private void getMyClients_page(){
		// page is advanced before the request and is not moved back if the request fails, so the
		// next call asks for the page after it.
		page++;
		HttpRequestgetMyClients r=new HttpRequestgetMyClients();
		r.setSid(sid);
		r.setPage(String.valueOf(page));
		r.genParams();
		
		FinalHttp fh=new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的客户列表"+t);
				try {
					JSONObject j=new JSONObject((String)t);
					int retcode=j.getInt("retcode");
					if (retcode==2000) {
						Gson gson = new Gson();
						Customerbean customerBean = gson.fromJson((String) t,Customerbean.class);
						// Replaces the list rather than adding to it: after page 2 loads, only
						// page 2's rows are shown.
						list = customerBean.data;
						myAdapter = new MyAdapter(CustomerListActivity.this);
						list_customer.setAdapter(myAdapter);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on touches the views do not consume. If nothing has focus, the
		// null focus throws, the exception is swallowed and false is returned.
		boolean loState = false;
		try {
			InputMethodManager loInputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			loState = loInputMgr.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}
		return loState;
	}
	public String getSID(){
		SharedPreferences sp=getSharedPreferences("SID", MODE_PRIVATE);
		return sp.getString("SID", "");
	}
	
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_customer, null);

				holder = new ViewHolder();
				holder.item_customer_name = (TextView) convertView
						.findViewById(R.id.item_customer_name);
				holder.item_customer_num = (TextView) convertView
						.findViewById(R.id.item_customer_num);
				holder.item_customer_zong = (TextView) convertView
						.findViewById(R.id.item_customer_zong);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Each row puts a label before its field. The amount follows a ￥ sign exactly as the
			// server sent it, so a total_money of 128.5 reads "消费金额 : ￥128.5".
			holder.item_customer_name.setText("客户姓名: "
					+ list.get(position).user_name);
			holder.item_customer_num.setText("订单数量: "
					+ list.get(position).order_count);
			holder.item_customer_zong.setText("消费金额 : "+"￥"
					+ list.get(position).total_money);
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView item_customer_name;
		public TextView item_customer_num;
		public TextView item_customer_zong;
	}
}
