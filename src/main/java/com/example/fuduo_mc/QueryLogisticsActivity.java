/*
 * Shows the delivery tracking for one order. The order number comes from the launching Intent, and
 * a loading dialog stays up while a POST request built from that number is sent. The reply is
 * parsed into a list of tracking entries. The request callback assigns that list and the adapter
 * reads it, so the adapter is created only after the list is set. A header row above the entries
 * names the carrier.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.QueryLogBean;
import com.sydaria.http.HttpRequestgetOrderExpress;
import com.sydaria.tools.CustomToast;
import com.sydaria.view.LoadingDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//快递 query 页面
public class QueryLogisticsActivity extends Activity 
{
	private Handler mHandler;//创建Handler对象
	private LoadingDialog dialog;
	
	private TextView txt_headerview_quest , txt_query_back;
	private ListView list_query;
	private String order_sn;//订单号
	/**
	 * This list is filled only by a successful reply and is null until then, so no adapter is
	 * attached earlier.
	 */
	private List<QueryLogBean.Data.Info> list;
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_logistics);
		//创建Hander对象
		mHandler = new Handler();
		// 加载动画
		dialog = new LoadingDialog(QueryLogisticsActivity.this);
		// Keeps the loading dialog up while the request runs; it is dismissed when the reply or the
		// failure comes.
		dialog.setCanceledOnTouchOutside(false);
		//接收我要查快递的订单
		Intent intent = this.getIntent();
		order_sn = intent.getStringExtra("order_sn");
		System.out.println("我要查询的订单号"+ order_sn);
		viewinit();
		// viewinit must run first, because it shows the dialog and binds the list and header that
		// the callbacks use.
		Query();
	}

	/**
	 * method desc：页面初始化
	 */
	private void viewinit() 
	{
		dialog.show();
		txt_query_back = (TextView)findViewById(R.id.txt_query_back);
		list_query = (ListView)findViewById(R.id.list_query);
		//设置头部
		LayoutInflater inflater = getLayoutInflater();				
		View header = inflater.inflate(R.layout.headerview_query, null);
		txt_headerview_quest = (TextView)header.findViewById(R.id.txt_headerview_quest);			
		// The header is added here, before the reply callback sets the adapter. Older ListView
		// versions reject a header added after setAdapter.
		list_query.addHeaderView(header);
		registerForContextMenu(list_query);
		
		//返回前一页面
		txt_query_back.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				QueryLogisticsActivity.this.finish();
				// This is called right after finish so the slide-in animation applies to the
				// screen being returned to. The 0 means no exit animation.
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				
			}
		});
		
	}

	
	/**
	 * method desc：查询物流
	 */
	private void Query() 
	{
		HttpRequestgetOrderExpress request = new HttpRequestgetOrderExpress();
		request.setOrder_id(order_sn);
		// genParams runs after the order id is set, so the id is included in the posted
		// parameters.
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				// Each outcome dismisses the dialog: a network failure here, a parsed reply, a
				// non-2000 code, or a parse error.
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}
			@Override
			public void onSuccess(Object t) 
			{
				super.onSuccess(t);
				System.out.println("我的物流数据"+t);
				try {
					JSONObject resultObject = new JSONObject((String) t);
					int retcode = resultObject.getInt("retcode");
					// msg is read before retcode is checked, so a reply without a "msg" key goes
					// to the JSONException branch even when retcode is 2000.
					String msg = resultObject.getString("msg");
					if (retcode == 2000) 
					{
						Gson gson = new Gson();
						QueryLogBean queryLogBean = gson.fromJson((String) t, QueryLogBean.class);
						String company = queryLogBean.data.com;//取到物流公司
						list = queryLogBean.data.info;//物流列表
						//填充数据
						myAdapter = new MyAdapter(QueryLogisticsActivity.this);
						list_query.setAdapter(myAdapter);
						dialog.dismiss();
						//物流公司
						if (company.equals("shunfeng")) 
						{
							txt_headerview_quest.setText("顺丰快递");
						}else
						{
							txt_headerview_quest.setText("快递详情");
						}
					}else
					{
						CustomToast.showToast(QueryLogisticsActivity.this.getBaseContext(), msg, 1000);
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
	
	
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int arg0) 
		{

			// This returns the position itself, not the tracking entry.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) 
		{

			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.item_query, null);
				holder = new ViewHolder();
				holder.txt_item_query_address = (TextView) convertView.findViewById(R.id.txt_item_query_address);
				holder.txt_item_query_time = (TextView) convertView.findViewById(R.id.txt_item_query_time);
				holder.iamge_item_query = (ImageView) convertView.findViewById(R.id.iamge_item_query);
				convertView.setTag(holder);
			} else 
			{
				// A recycled row keeps its holder in its tag, so findViewById runs only once per
				// inflated row.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_item_query_address.setText(list.get(position).context);
			holder.txt_item_query_time.setText(list.get(position).time);
			//第一条记录使用不同的图标
			if (position == 0) 
			{
				holder.iamge_item_query.setBackgroundResource(R.drawable.wuliu);
			}else 
			{
				holder.iamge_item_query.setBackgroundResource(R.drawable.wuliu_1);
			}

			return convertView;
		}
	}
	public final class ViewHolder {
		public TextView txt_item_query_address, txt_item_query_time;
		public ImageView iamge_item_query;
	}

}
