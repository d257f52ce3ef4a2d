/*
 * Loads the list of logistics companies from the server and shows one company name per row.
 * Tapping a row stores that company's logis_company in the private preferences file "WL" under key
 * "WL" and finishes the screen. The choice goes back only through that preference, since no
 * activity result is set. The list, adapter and click handler all share the list field, which is
 * filled only by a successful reply.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.Wuliubean;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.HttpRequest;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLogisticsActivity extends Activity {
	private TextView txt_select_back;
	private ListView list_select;
	/**
	 * Null until a 2000 reply arrives; the adapter is created only after it is assigned, so
	 * getCount is never called before then.
	 */
	private List<Wuliubean.Data> list;
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_select_logistics);
		
		viewinit();
		getLogisList();
	}
	private void viewinit() {
		txt_select_back=(TextView) findViewById(R.id.txt_select_back);
		list_select=(ListView) findViewById(R.id.list_select);
		
		txt_select_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// Called right after finish, so the closing transition uses the left slide-in
				// animation, with no exit animation (0).
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
			}
		});
		
		list_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes list directly, matching getView, so the adapter's getItem
				// is not needed.
				String wuliu=list.get(position).logis_company;
				SharedPreferences sharedPreferences = getSharedPreferences("WL", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("WL",wuliu);
				editor.commit();
				 finish();
			}
		});
	}
	private void getLogisList() {
		FinalHttp finalHttp=new FinalHttp();
		// Posted without parameters. A failure shows a network toast; a non-2000 reply is only
		// printed, leaving the list empty.
		finalHttp.post(HttpRequest.HOST + "/api/store/getLogisList", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的物流"+t);
				try {
					JSONObject jsonObject=new JSONObject((String) t);
					if (jsonObject.getInt("retcode")==2000) {
						Gson gson=new Gson();
						Wuliubean bean=gson.fromJson((String) t, Wuliubean.class);
						// Each successful reply replaces list and installs a new adapter rather
						// than updating the old one.
						list=bean.data;
						myAdapter=new MyAdapter(SelectLogisticsActivity.this);
						list_select.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}
	public class MyAdapter extends BaseAdapter {
	    LayoutInflater	layoutInflater;
		
		public MyAdapter(Context ctx) {
			layoutInflater=LayoutInflater.from(ctx);
		}
				
		@Override
		public int getCount() {
			return list.size() ;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return placeholders; the click listener and getView read list
			// themselves.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// A row is inflated only when none is recycled. Its holder is kept in the view's tag,
			// so reused rows skip findViewById.
			if (view==null) {
				view=layoutInflater.inflate(R.layout.item_select, null);
				viewHolder=new ViewHolder();
				viewHolder.item_txt_wuliu=(TextView) view.findViewById(R.id.item_txt_wuliu);
				view.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) view.getTag();
			}
			viewHolder.item_txt_wuliu.setText(list.get(position).logis_company);
			
			return view;
		}
	}
	public final class ViewHolder{
		public TextView item_txt_wuliu;
	}
}
