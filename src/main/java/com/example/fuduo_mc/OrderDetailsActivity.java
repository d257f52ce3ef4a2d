/*
 * Shows one order, identified by the order_id and order_sn extras it is started with. Two
 * independent POST requests fill the screen, and their replies may arrive in either order.
 * GetOrderInfo writes the header fields, stores the order number in bianhao and switches status
 * images and actions by order_status. getOrderGoods replaces list and attaches a new MyAdapter,
 * which renders one row per goods entry between an inflated header and footer. The click listener
 * opens the logistics screen with order_sn, or DelivergoodsActivity with bianhao and order_id.
 */
package com.example.fuduo_mc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.OrderDetailsbean;
import com.sydaria.bean.OrderListbean;
import com.sydaria.http.HttpRequestGetOrderInfo;
import com.sydaria.http.HttpRequestgetOrderGoods;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.HttpRequest;
import com.sydaria.view.LoadingDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity {

	private TextView txt_delivergood_back;
	private Button btn_orderdetails_ok;
	private TextView txt_orderdetails_shopname;
	private TextView txt_orderdetails_dingdannum; 
	private TextView txt_orderdetails_time;
	private TextView txt_orderdetails_myname;
	private TextView txt_orderdetails_phone;
	private TextView txt_orderdetails_address;
	private TextView foot_orderdetails_price;
	private String order_id;
	private String order_sn;
	private ListView list_orderdetails;
	private TextView txt_heanderview_order_name;
	/**
	 * Goods rows from the latest getOrderGoods reply; MyAdapter reads it directly, and the adapter
	 * is only attached after it is assigned.
	 */
	private List<OrderListbean.Data> list;
	private MyAdapter myAdapter;
	private TextView txt_delivergood_wuliu;
	private LoadingDialog dialog;
	/**
	 * Order number taken from the GetOrderInfo reply; it stays null until that reply succeeds, so
	 * the action button would pass a null "bianhao" extra before then.
	 */
	private String bianhao;
	private ImageView image_orderdetails_yifahuo;
	private ImageView image_orderdetails_yiwancheng;
	private ImageView image_orderdetails_yifukuan;
	private ImageView image_orderdetails_daifukuan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_details);
		dialog=new LoadingDialog(this);
	    dialog.setCanceledOnTouchOutside(false);
	    // Only the getOrderGoods callbacks dismiss this dialog: its reply, parsed or not, or its failure.
	    dialog.show();
		Intent intent =getIntent();
		order_id=intent.getStringExtra("order_id");
		order_sn=intent.getStringExtra("order_sn");
		System.out.println("我的订单的ID"+order_id);
		viewinit();
		GetOrderInfo();
		getOrderGoods();
		
	}

	private void viewinit() {
		txt_delivergood_wuliu=(TextView)findViewById(R.id.txt_delivergood_wuliu);
		image_orderdetails_yifahuo=(ImageView)findViewById(R.id.image_orderdetails_yifahuo);
		image_orderdetails_yiwancheng=(ImageView)findViewById(R.id.image_orderdetails_yiwancheng);
		image_orderdetails_yifukuan=(ImageView)findViewById(R.id.image_orderdetails_yifukuan);
		image_orderdetails_daifukuan=(ImageView)findViewById(R.id.image_orderdetails_daifukuan);
		txt_orderdetails_shopname=(TextView)findViewById(R.id.txt_orderdetails_shopname);
		txt_orderdetails_dingdannum=(TextView)findViewById(R.id.txt_orderdetails_dingdannum); 
		txt_orderdetails_time=(TextView)findViewById(R.id.txt_orderdetails_time);
		txt_orderdetails_myname=(TextView)findViewById(R.id.txt_orderdetails_myname);
		txt_orderdetails_phone=(TextView)findViewById(R.id.txt_orderdetails_phone);
		txt_orderdetails_address=(TextView)findViewById(R.id.txt_orderdetails_address);
		btn_orderdetails_ok=(Button)findViewById(R.id.btn_orderdetails_ok);
		list_orderdetails=(ListView)findViewById(R.id.list_orderdetails);
		// Header and footer are added before getOrderGoods sets the adapter, which older Android
		// releases require for header views; their text views are filled later from the
		// GetOrderInfo reply.
		View footer = getLayoutInflater().inflate(R.layout.footerview_orderdetails, null);
		View header = getLayoutInflater().inflate(R.layout.headerview_orderdetails, null);
		foot_orderdetails_price=(TextView)footer.findViewById(R.id.foot_orderdetails_price);
		txt_heanderview_order_name=(TextView)header.findViewById(R.id.txt_heanderview_order_name);
		list_orderdetails.addHeaderView(header);
		list_orderdetails.addFooterView(footer);
		registerForContextMenu(list_orderdetails);
		txt_delivergood_back=(TextView)findViewById(R.id.txt_delivergood_back);
		txt_delivergood_back.setOnClickListener(myOnclickListener);
		btn_orderdetails_ok.setOnClickListener(myOnclickListener);
		txt_delivergood_wuliu.setOnClickListener(myOnclickListener);
	}
	
	
	private OnClickListener myOnclickListener =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_delivergood_back:
				finish();
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			case R.id.txt_delivergood_wuliu:
				Intent intnet1 =new Intent( OrderDetailsActivity.this, QueryLogisticsActivity.class);
				intnet1.putExtra("order_sn", order_sn);
				startActivity(intnet1);
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;
			case R.id.btn_orderdetails_ok:
				Intent intent =new Intent(OrderDetailsActivity.this, DelivergoodsActivity.class);
				// bianhao comes from the order-info reply, while order_id comes from the starting
				// intent.
				intent.putExtra("bianhao", bianhao);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
				overridePendingTransition(R.anim.fragment_show_in_right, 0);
				break;

			default:
				break;
			}
		}
	};
	
	
//获取订单中的信息--------------------------------------------------------------------
	private void GetOrderInfo() {
		HttpRequestGetOrderInfo request =new HttpRequestGetOrderInfo();
		request.setOrder_id(order_id);
		request.genParams();
		FinalHttp finalHttp =new FinalHttp();
		// No onFailure is overridden, so a network error or a retcode other than 2000 leaves the
		// header fields and status images as the layout defines them.
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的数据"+t);
				try {
					JSONObject jsonObject=new JSONObject((String) t);
					int retcode=jsonObject.getInt("retcode");
					if(retcode==2000){
						Gson gson=new Gson();
						OrderDetailsbean bean= gson.fromJson((String)t, OrderDetailsbean.class);
						txt_orderdetails_shopname.setText(bean.data.store_name);
						txt_orderdetails_dingdannum.setText("订单编号:"+bean.data.order_sn);
						bianhao=bean.data.order_sn;
					    int order_status=bean.data.order_status;
					    // add_time is in seconds; append "000" for milliseconds
					    String time =bean.data.add_time+"000";
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						// Example: add_time 1500000000 becomes "1500000000000", parsed as
						// milliseconds and printed as year-month-day hour:minute. A non-numeric
						// add_time throws NumberFormatException, which the JSONException catch
						// does not handle.
						String date = sdf.format(new Date(Long.parseLong(time)));
					    txt_orderdetails_time.setText(date);
					    txt_orderdetails_myname.setText(bean.data.name);
						txt_heanderview_order_name.setText(bean.data.store_name);
						txt_orderdetails_phone.setText(bean.data.contact);
						txt_orderdetails_address.setText(bean.data.address);
						foot_orderdetails_price.setText("￥"+bean.data.goods_amount);
					    // Statuses 1 to 4 each show exactly one of the four status images; any
					    // other value leaves all four as the layout sets them. These branches only
					    // ever make the action button (status 2) and the logistics link (statuses
					    // 3 and 4) visible, and never hide them.
					    if(order_status ==1){
					    	image_orderdetails_yifahuo.setVisibility(View.GONE);//已发货
					    	image_orderdetails_yiwancheng.setVisibility(View.GONE);//已完成
					    	image_orderdetails_yifukuan.setVisibility(View.GONE);//已付款					    	
					    	image_orderdetails_daifukuan.setVisibility(View.VISIBLE);//待付款
					    }
					    if(order_status==2){
					    	image_orderdetails_yifahuo.setVisibility(View.GONE);//已发货
					    	image_orderdetails_yiwancheng.setVisibility(View.GONE);//已完成					    	
					    	image_orderdetails_yifukuan.setVisibility(View.VISIBLE);//已付款	
					    	image_orderdetails_daifukuan.setVisibility(View.GONE);//待付款
					    	btn_orderdetails_ok.setVisibility(View.VISIBLE);
					    }
					    if(order_status==3){
					    	image_orderdetails_yifahuo.setVisibility(View.VISIBLE);//已发货
					    	image_orderdetails_yiwancheng.setVisibility(View.GONE);//已完成
					    	image_orderdetails_yifukuan.setVisibility(View.GONE);//已付款
					    	image_orderdetails_daifukuan.setVisibility(View.GONE);//待付款
					    	txt_delivergood_wuliu.setVisibility(View.VISIBLE);//已发货物流
					    }
					    if(order_status==4){
					    	image_orderdetails_yifahuo.setVisibility(View.GONE);//已发货
					    	image_orderdetails_yiwancheng.setVisibility(View.VISIBLE);//已完成
					    	image_orderdetails_yifukuan.setVisibility(View.GONE);//已付款
					    	image_orderdetails_daifukuan.setVisibility(View.GONE);//待付款
					    	txt_delivergood_wuliu.setVisibility(View.VISIBLE);//已发货物流
					    }
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	
//获取订单中产品的详情----------------------------------------------------------------------
	private void getOrderGoods() {
		HttpRequestgetOrderGoods request =new HttpRequestgetOrderGoods();
		request.setOrder_id(order_id);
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
				System.out.println("我的订单详细"+t);
				try {
					JSONObject jsonObject =new JSONObject((String) t);
					int retcode=jsonObject.getInt("retcode");
					if(retcode==2000){
						Gson gson=new Gson();
						OrderListbean bean= gson.fromJson((String) t, OrderListbean.class);
						// Each successful reply replaces the whole list and attaches a new
						// adapter, so rows never accumulate across replies.
						list=bean.data;
						myAdapter =new MyAdapter(OrderDetailsActivity.this);
						list_orderdetails.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}else{
						// A retcode other than 2000 only closes the dialog; no adapter is set, so
						// the list shows only its header and footer.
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
	
	/**
	 * Adapter over the activity's list field; getCount reads list.size() on each call, so list
	 * must be non-null whenever the adapter is attached.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			this.mInflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position boxed as an Integer, not the goods entry; callers must index
			// list themselves.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		 /**
		  * One holder field shared by all getView calls; it is reassigned on each call before use,
		  * so it carries no state between rows.
		  */
		 ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null){
				convertView=mInflater.inflate(R.layout.item_orderdetails, null);
				holder=new ViewHolder();
				holder.txt_item_orderdetails_name=(TextView) convertView.findViewById(R.id.txt_item_orderdetails_name);
				holder.txt_item_orderdetails_pice=(TextView) convertView.findViewById(R.id.txt_item_orderdetails_pice);
				holder.txt_item_orderdetails_num=(TextView) convertView.findViewById(R.id.txt_item_orderdetails_num);
				holder.item_image_ordertails_tu=(ImageView) convertView.findViewById(R.id.item_image_ordertails_tu);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.txt_item_orderdetails_name.setText(list.get(position).goods_name);
			holder.txt_item_orderdetails_pice.setText("￥"+list.get(position).price);
			holder.txt_item_orderdetails_num.setText("x"+list.get(position).number);
			// picture is appended to HttpRequest.PICTURE_HOST; for example, picture "a.jpg" loads
			// PICTURE_HOST + "a.jpg".
			String url = list.get(position).picture;
			FinalBitmap finalBitmap =FinalBitmap.create(OrderDetailsActivity.this);
			finalBitmap.display(holder.item_image_ordertails_tu,HttpRequest.PICTURE_HOST+url);
			return convertView;
		}
	}
	
	/**
	 * Caches a row's four views in the row's tag, so a recycled convertView is rebound without
	 * repeating findViewById.
	 */
	public final class ViewHolder{
		public TextView txt_item_orderdetails_name;
		public TextView txt_item_orderdetails_pice;
		public TextView txt_item_orderdetails_num;
		public ImageView item_image_ordertails_tu;
	}
}
