/*
 * Lists orders fetched from the server for the session id kept in shared preferences, in a
 * pull-to-refresh list split into four status tabs. The first load, each tab click and each
 * pull-down refresh go through getOrderList, which resets the page to 1 and replaces both the
 * shared list and its adapter. Load-more goes through getOrderList_page, which appends the next
 * page to that same list. The tag field records the selected tab (1 to 4) and picks the status
 * string sent: tab 1 sends "0" and tabs 2 to 4 send their own number. Replies are checked against
 * tag so only the current tab's rows are shown, and tapping a row passes its order id and number
 * to OrderDetailsActivity.
 */
package com.example.fuduo_mc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.MyOrderListbean;
import com.sydaria.http.HttpRequestgetOrderList;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.ListViewFrame;
import com.sydaria.view.LoadingDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements ListViewFrame.IXListViewListener
{
	/**
	 * Replaced by each first-page reply and extended by each next page. The adapter reads this
	 * field directly, and it stays null until the first successful reply.
	 */
	private List<MyOrderListbean.Data> list;//所有数据
	/**
	 * Holds only the latest next-page rows until they are appended to list.
	 */
	private List<MyOrderListbean.Data> list_page;
	private MyAdapter myAdapter;//数据适配器
	private LoadingDialog dialog;
	private ListViewFrame list_myorder;
	private RelativeLayout ret_myorder_quanbu;//点击全部
	private RelativeLayout ret_myorder_wei;//点击未发货
	private RelativeLayout ret_myorder_yifa;//点击已发货
	private RelativeLayout ret_myorder_wancheng;//点击完成
	private TextView txt_myorder_back;//返回按钮
	private TextView xtx_1,xtx_2,xtx_3,xtx_4;//下面的提示符
	private TextView txt_myorder_quanbu;//全部
	private TextView txt_myorder_weifahuo;//未发货
	private TextView txt_myorder_yishou;//已发货
	private TextView txt_myorder_wancheng;//完成
	private Handler mHandler;
	/**
	 * Number of the page last requested for the current tab; getOrderList sets it back to 1.
	 */
	private int page=1;
	/**
	 * Selected tab, 1 to 4. Replies whose status string does not match it are ignored.
	 */
	private int tag=1;
	/**
	 * Sent with every request; it is an empty string when nothing is stored.
	 */
	private String sid;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		sid = getSID();
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// The request goes out before viewinit runs, but its reply handler uses list_myorder,
		// which viewinit assigns. viewinit must therefore have run before any reply is handled.
		getOrderList("0");
		dialog.show();
		viewinit();
	}
	private void viewinit()
	{
		mHandler = new Handler();
		ret_myorder_quanbu=(RelativeLayout) findViewById(R.id.ret_myorder_quanbu);
		ret_myorder_wei=(RelativeLayout) findViewById(R.id.ret_myorder_wei);
		ret_myorder_yifa=(RelativeLayout) findViewById(R.id.ret_myorder_yifa);
		ret_myorder_wancheng=(RelativeLayout) findViewById(R.id.ret_myorder_wancheng);
		txt_myorder_back=(TextView) findViewById(R.id.txt_myorder_back);
		xtx_1=(TextView) findViewById(R.id.xtx_1);
		xtx_2=(TextView) findViewById(R.id.xtx_2);
		xtx_3=(TextView) findViewById(R.id.xtx_3);
		xtx_4=(TextView) findViewById(R.id.xtx_4);
		txt_myorder_quanbu=(TextView) findViewById(R.id.txt_myorder_quanbu);
		txt_myorder_weifahuo=(TextView) findViewById(R.id.txt_myorder_weifahuo);
		txt_myorder_yishou=(TextView) findViewById(R.id.txt_myorder_yishou);
		txt_myorder_wancheng=(TextView) findViewById(R.id.txt_myorder_wancheng);
		list_myorder=(ListViewFrame) findViewById(R.id.list_myorder);
		ret_myorder_quanbu.setOnClickListener(myOnclickListerer);
		ret_myorder_wei.setOnClickListener(myOnclickListerer);
		ret_myorder_yifa.setOnClickListener(myOnclickListerer);
		ret_myorder_wancheng.setOnClickListener(myOnclickListerer);
		txt_myorder_back.setOnClickListener(myOnclickListerer);
		// Turns on pull-to-load-more and makes this activity the receiver of the refresh and
		// load-more callbacks.
		list_myorder.setPullLoadEnable(true);
		list_myorder.setXListViewListener(this);
		registerForContextMenu(list_myorder);
		list_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				Intent intent = new Intent(MyOrderActivity.this,OrderDetailsActivity.class);
				// Row positions are one higher than list indexes, so tapping position 1 opens the
				// first order.
				String order_id=list.get(position-1).order_id;
				String order_sn=list.get(position-1).order_sn;
				intent.putExtra("order_id", order_id);
				intent.putExtra("order_sn", order_sn);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
			}
		});
	}
	private View.OnClickListener myOnclickListerer = new View.OnClickListener()//点击监听
	{
		@Override
		public void onClick(View v)
		{
			// Each tab case follows the same steps: it recolours the four labels with 243,115,33
			// for the chosen one, shows only its own indicator, sets tag and reloads page 1 for
			// its status.
			switch(v.getId())
			{
				case R.id.txt_myorder_back:
					finish();
					overridePendingTransition(R.anim.fragment_show_in_left, 0);
					break;
				case R.id.ret_myorder_quanbu:
					txt_myorder_quanbu.setTextColor(Color.rgb(243, 115, 33));
					txt_myorder_weifahuo.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_yishou.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_wancheng.setTextColor(Color.rgb(0, 0, 0));
					xtx_1.setVisibility(View.VISIBLE);
					xtx_2.setVisibility(View.GONE);
					xtx_3.setVisibility(View.GONE);
					xtx_4.setVisibility(View.GONE);
					tag=1;
					// list and myAdapter are both null until the first successful reply. Clearing
					// and notifying only when they exist blanks the old rows while the new request
					// runs.
					if(list!=null)
					{
						list.clear();
						myAdapter.notifyDataSetChanged();
						dialog.show();
						getOrderList("0");
					}else
					{
						dialog.show();
						getOrderList("0");
					}
					break;
				case R.id.ret_myorder_wei:
					txt_myorder_quanbu.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_weifahuo.setTextColor(Color.rgb(243, 115, 33));
					txt_myorder_yishou.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_wancheng.setTextColor(Color.rgb(0, 0, 0));
					xtx_1.setVisibility(View.GONE);
					xtx_2.setVisibility(View.VISIBLE);
					xtx_3.setVisibility(View.GONE);
					xtx_4.setVisibility(View.GONE);
					tag=2;
					if(list!=null)
					{
						list.clear();
						myAdapter.notifyDataSetChanged();
						dialog.show();
						getOrderList("2");
					}else
					{
						dialog.show();
						getOrderList("2");
					}
					break;
				case R.id.ret_myorder_yifa:
					txt_myorder_quanbu.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_weifahuo.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_yishou.setTextColor(Color.rgb(243, 115, 33));
					txt_myorder_wancheng.setTextColor(Color.rgb(0, 0, 0));
					xtx_1.setVisibility(View.GONE);
					xtx_2.setVisibility(View.GONE);
					xtx_3.setVisibility(View.VISIBLE);
					xtx_4.setVisibility(View.GONE);
					tag=3;
					if(list!=null)
					{
						list.clear();
						myAdapter.notifyDataSetChanged();
						getOrderList("3");
						dialog.show();
					}else
					{
						getOrderList("3");
						dialog.show();
					}
					break;
				case R.id.ret_myorder_wancheng:
					txt_myorder_quanbu.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_weifahuo.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_yishou.setTextColor(Color.rgb(0, 0, 0));
					txt_myorder_wancheng.setTextColor(Color.rgb(243, 115, 33));
					xtx_1.setVisibility(View.GONE);
					xtx_2.setVisibility(View.GONE);
					xtx_3.setVisibility(View.GONE);
					xtx_4.setVisibility(View.VISIBLE);
					tag=4;
					if(list!=null)
					{
						list.clear();
						myAdapter.notifyDataSetChanged();
						getOrderList("4");
						dialog.show();
					}else
					{
						getOrderList("4");
						dialog.show();
					}
					break;
			}	
		}
	};
	private void getOrderList(String order_status)//第一次加载
	{
		// Resetting the page here means the next load-more asks for page 2 of this status.
		page=1;
		HttpRequestgetOrderList request = new HttpRequestgetOrderList();
		request.setOrder_status(order_status);
		request.setPage(String.valueOf(page));
		request.setSid(sid);
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				onLoad();
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}
			@Override
			public void onSuccess(Object response)
			{
				super.onSuccess(response);
				// A reply for a tab no longer selected is dropped; the selected tab's request follows.
				if (!order_status.equals(String.valueOf(tag == 1 ? 0 : tag)))
					return;
				System.out.println("我的形单"+response);
				JSONObject jsonObject;
				try
				{
					// The body is parsed twice: first as JSON to read retcode and msg, then by
					// Gson into the bean when retcode is 2000.
					jsonObject = new JSONObject((String) response);
					int retcode = jsonObject.getInt("retcode");
					String msg = jsonObject.getString("msg");
					if (retcode == 2000)
					{
						Gson gson = new Gson();
						MyOrderListbean bean = gson.fromJson((String) response,MyOrderListbean.class);
						// The new rows replace list outright, and a fresh adapter is attached to
						// read them.
						list=bean.data;
						myAdapter = new MyAdapter(MyOrderActivity.this);
						list_myorder.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
						dialog.dismiss();
						onLoad();
					} else
					{
						// Any other retcode shows the server's msg and leaves list unchanged.
						dialog.dismiss();
						CustomToast.showToast(getBaseContext(), msg, 1000);
						onLoad();
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
					dialog.dismiss();
					onLoad();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}
	private void getOrderList_page(String order_status)//加载下一页
	{
		// The counter advances before the request is sent, so the first load-more after a fresh
		// load asks for page 2. It steps back when the page fails to come or to parse, so that page is
		// asked for again.
		page++;
		HttpRequestgetOrderList request = new HttpRequestgetOrderList();
		request.setOrder_status(order_status);
		request.setPage(String.valueOf(page));
		System.out.println("我传过去的分页"+page);
		request.setSid(sid);
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				page--;
				onLoad();
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}
			@Override
			public void onSuccess(Object response)
			{
				super.onSuccess(response);
				// Same stale-tab check as in getOrderList.
				if (!order_status.equals(String.valueOf(tag == 1 ? 0 : tag)))
					return;
				try
				{
					JSONObject jsonObject = new JSONObject((String) response);
					int retcode = jsonObject.getInt("retcode");
					if (retcode == 2000)
					{
						Gson gson = new Gson();
						MyOrderListbean bean = gson.fromJson((String) response,MyOrderListbean.class);
						 list_page=bean.data;
						// Appending to the list the adapter already reads places the new rows
						// below those already loaded.
						list.addAll(list_page);
						myAdapter.notifyDataSetChanged();
						dialog.dismiss();
						onLoad();
					} else
					{
						// Any retcode other than 2000 is taken to mean there are no further pages.
						CustomToast.showToast(getBaseContext(), "没有更多",1000);
						dialog.dismiss();
						onLoad();
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
					page--;
					onLoad();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}
	/**
	 * Stops both the pull-down and the load-more spinners. It is called on every failure and on
	 * every reply that is not dropped as stale.
	 */
	private void onLoad()
	{
		list_myorder.stopRefresh();
		list_myorder.stopLoadMore();
	}
	@Override
	public void onRefresh()
	{
		// Reloads page 1 using the same tag-to-status mapping as the tab clicks.
		if(tag==1)
		{
			// The shown rows are cleared at once, as on a tab click; with no list yet, the request is
			// sent all the same.
			if (list != null)
			{
				list.clear();
				myAdapter.notifyDataSetChanged();
			}
			getOrderList("0");
		}else if(tag==2)
		{
			if (list != null)
			{
				list.clear();
				myAdapter.notifyDataSetChanged();
			}
			getOrderList("2");
		}else if(tag==3)
		{
			if (list != null)
			{
				list.clear();
				myAdapter.notifyDataSetChanged();
			}
			getOrderList("3");
		}else if(tag==4)
		{
			if (list != null)
			{
				list.clear();
				myAdapter.notifyDataSetChanged();
			}
			getOrderList("4");
		}
	}
	@Override
	public void onLoadMore()
	{
		// Asks for the next page of the selected tab's status; tab 1 maps to "0".
		if(tag==1)
		{
			getOrderList_page("0");
		}else if(tag==2)
		{
			getOrderList_page("2");
		}else if(tag==3)
		{
			getOrderList_page("3");
		}else if(tag==4)
		{
			getOrderList_page("4");
		}
	}
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			// Reads the activity's list field at call time, so assigning a new list changes what
			// this adapter shows.
			return list.size();
		}
		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the order; callers that need an order read list by
			// index.
			return position;
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so the lookups below only
			// run for newly inflated rows.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_myorder, null);
				holder = new ViewHolder();
				holder.txt_item_myoeder_shopname=(TextView) convertView.findViewById(R.id.txt_item_myoeder_shopname);
				holder.txt_item_myorder_time=(TextView) convertView.findViewById(R.id.txt_item_myorder_time);
				holder.txt_item_myoeder_bainhao=(TextView) convertView.findViewById(R.id.txt_item_myoeder_bainhao);
				holder.txt_item_myorder_myname=(TextView) convertView.findViewById(R.id.txt_item_myorder_myname);
				holder.txt_item_myorder_phone=(TextView) convertView.findViewById(R.id.txt_item_myorder_phone);
				holder.txt_item_myorder_address=(TextView) convertView.findViewById(R.id.txt_item_myorder_address);
				holder.txt_item_myorder_shopnum=(TextView) convertView.findViewById(R.id.txt_item_myorder_shopnum);
				holder.txt_item_myorder_zongjia=(TextView) convertView.findViewById(R.id.txt_item_myorder_zongjia);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// add_time is taken as seconds, and appending three zeros turns it into milliseconds
			// before formatting. For example, "12" becomes 12000 ms, which is then shown in the
			// device's default time zone.
			String time=list.get(position).add_time+"000";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sdf.format(new Date(Long.parseLong(time)));
			holder.txt_item_myoeder_shopname.setText(list.get(position).store_name);
			holder.txt_item_myorder_time.setText(date);
			holder.txt_item_myoeder_bainhao.setText("订单编号:"+list.get(position).order_sn);
			holder.txt_item_myorder_myname.setText(list.get(position).name);
			holder.txt_item_myorder_phone.setText(list.get(position).contact);
			holder.txt_item_myorder_address.setText(list.get(position).address);
			holder.txt_item_myorder_shopnum.setText("总计"+list.get(position).product_count+"件商品");
			holder.txt_item_myorder_zongjia.setText("￥"+list.get(position).order_amount);
			return convertView;
		}
	}
	/**
	 * Holds a row's eight text views so that recycled rows skip findViewById.
	 */
	public final class ViewHolder
	{
		public TextView txt_item_myoeder_shopname;
		public TextView txt_item_myorder_time;
		public TextView txt_item_myoeder_bainhao;
		public TextView txt_item_myorder_myname;
		public TextView txt_item_myorder_phone;
		public TextView txt_item_myorder_address;
		public TextView txt_item_myorder_shopnum;
		public TextView txt_item_myorder_zongjia;
	}
	//获取SID
		public String getSID()
		{
			// Returns an empty string when no SID has been stored.
			SharedPreferences ref = getSharedPreferences("SID", MODE_PRIVATE);
			return ref.getString("SID", "");
		}
}
