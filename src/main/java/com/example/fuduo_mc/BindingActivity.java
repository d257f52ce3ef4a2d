/*
 * Shows and edits the bank card bound to the signed-in account, using a session id read from the
 * SID preferences at start. On open, the bound card is fetched and, if one exists, the bank name,
 * holder name and a masked card number fill the form. Tapping the bank field loads bank names from
 * the server into sList and shows them in a full-screen popup; choosing one fills the field.
 * Submit checks the fields and posts them, closing the screen on success. sList is shared by the
 * popup fetch, the adapter and the popup's click handlers.
 */
package com.example.fuduo_mc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydaria.bean.BankBean;
import com.sydaria.tools.HttpRequest;
import com.sydaria.http.HttpRequestgetBindCard;
import com.sydaria.http.HttpRequestupdateBindCard;
import com.sydaria.tools.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 银行卡管理
 */
public class BindingActivity extends Activity {

	private MyAdapter myAdapter;
	private TextView edt_bingding_bank;
	private TextView txt_bingding_ok;
	private TextView txt_bingding_back;
	private EditText edt_bingding_name;
	private EditText edt_bingding_numm;
	private PopupWindow mpopupWindow;
	/**
	 * Session id from getSID, or an empty string if none is stored.
	 */
	private String sid;
	/**
	 * Bank names backing MyAdapter. It is filled by the bank-list reply and emptied when the popup
	 * closes through its button or a choice.
	 */
	private List<String> sList = new ArrayList<String>();
	private List<BankBean.Data> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_binding);
		// Read before getBindCard, which sends it.
		sid = getSID();
		viewinit();
		getBindCard();
	}

	private void viewinit() {
		txt_bingding_back = (TextView) findViewById(R.id.txt_bingding_back);
		txt_bingding_ok = (TextView) findViewById(R.id.txt_bingding_ok);
		edt_bingding_bank = (TextView) findViewById(R.id.edt_bingding_bank);
		edt_bingding_name = (EditText) findViewById(R.id.edt_bingding_name);
		edt_bingding_numm = (EditText) findViewById(R.id.edt_bingding_numm);

		txt_bingding_back.setOnClickListener(myOnclickLisener);
		txt_bingding_ok.setOnClickListener(myOnclickLisener);
		edt_bingding_bank.setOnClickListener(myOnclickLisener);
	}

	/**
	 * 获取我绑定的银行卡
	 */
	private void getBindCard() {
		HttpRequestgetBindCard r = new HttpRequestgetBindCard();
		r.setSid(sid);
		r.genParams();

		FinalHttp fh = new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我绑定的银行卡" + t);
				try {
					JSONObject j = new JSONObject((String) t);
					int retcode = j.getInt("retcode");
					if (retcode == 2000) {
						Gson gson = new Gson();
						BankBean bankBean = gson.fromJson((String) t,
								BankBean.class);
						// An empty bank_name means no card is bound, so the form is cleared.
						if(bankBean.data.bank_name.equals("")){
							edt_bingding_bank.setText("");
							edt_bingding_name.setText("");
							edt_bingding_numm.setText("");
						}else{
							edt_bingding_bank.setText(bankBean.data.bank_name);
							edt_bingding_name.setText(bankBean.data.name);
							String num =bankBean.data.card_number;
							// Keeps the last four digits: "6222021234567890" becomes "7890", which
							// is shown as "****7890".
							num = num.substring(num.length() - 4, num.length());
							edt_bingding_numm.setText("****"+num);
							// Once a card is on file, the holder name can no longer be edited,
							// while the number field stays editable.
							edt_bingding_name.setFocusable(false);
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新银行卡信息
	 */
	private void updateBindCard() {
		HttpRequestupdateBindCard r = new HttpRequestupdateBindCard();
		// Fields are sent exactly as they read on screen, so the number field must hold the full
		// card number.
		r.setBank_name(edt_bingding_bank.getText().toString());
		r.setCard_number(edt_bingding_numm.getText().toString());
		r.setSid(sid);
		r.setName(edt_bingding_name.getText().toString());
		r.genParams();

		FinalHttp fh = new FinalHttp();
		fh.post(r.getFuncName(), r, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject j = new JSONObject((String) t);
					int retcode = j.getInt("retcode");
					String msg = j.getString("msg");
					// A retcode of 2000 closes the screen and other codes keep it open; either way
					// the server's msg is shown.
					if (retcode == 2000) {
						finish();
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}else{
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
				}
			}
		});
	}

	private View.OnClickListener myOnclickLisener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_bingding_back:
				finish();
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			case R.id.txt_bingding_ok:
				// Empty fields are reported first, then the length. A masked value loaded by
				// getBindCard, such as ****7890, is 8 characters and fails the 12 to 19 range, so
				// the number must be typed again in full.
				if (edt_bingding_bank.getText().toString().equals("") || edt_bingding_name.getText().toString().equals("") || edt_bingding_numm.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "请您填写完整", 1000);
				}else if(edt_bingding_numm.getText().toString().length()<12||edt_bingding_numm.getText().toString().length()>19){
					CustomToast.showToast(getBaseContext(), "请确认银行卡位数在12--19位", 1000);
				}else{
					updateBindCard();
				}
				break;
			case R.id.edt_bingding_bank:
				showBankPopMenu();
				break;
			}
		}
	};

	public void showBankPopMenu() {

		// A fresh content view is inflated on every call; only the PopupWindow itself is reused.
		View view = View.inflate(this.getApplicationContext(),
				R.layout.city_pop, null);
		final ListView list_city_popup = (ListView) view
				.findViewById(R.id.list_city_popup);
		Button btn_pop_xiao = (Button) view.findViewById(R.id.btn_pop_xiao);
		
		
		FinalHttp fh=new FinalHttp();
		// The popup is shown below before this GET replies, so its list stays empty until the
		// names arrive.
		fh.get(HttpRequest.HOST + "/api/store/getBankList",  new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject j = new JSONObject((String)t);
					// getString on an array value returns its JSON text, which is then taken apart
					// by hand instead of being parsed as an array.
					String data=j.getString("data");
			       int retcode=j.getInt("retcode");
			       if (retcode==2000) {
			    	  String newStr= data.replaceAll("\"","");
			    	  System.out.println("我的数据"+newStr);
			    	  // For example, ["BankA","BankB"] loses its quotes to give [BankA,BankB],
			    	  // then loses its brackets to give BankA,BankB, and the split yields two
			    	  // names. A bank name that itself holds a comma would come out as two
			    	  // entries.
			    	  String newbank= newStr.replace("[", "").replace("]", "");
			    	  System.out.println("我最后的数据"+newbank);
			    	  String str[]=newbank.split(",");
			    	  // 弹窗可能未经关闭按钮而关闭，先清空旧的列表
			    	  sList.clear();
			    	  for (int i = 0; i < str.length; i++) {
			    		sList.add(str[i]);
			    	}
			    	  // A new adapter is set on each reply. It reads sList directly, so it shows
			    	  // whatever the list holds when the rows are drawn.
			    	  myAdapter = new MyAdapter(BindingActivity.this);
						list_city_popup.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
			    	  
			       }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 关闭按钮
		btn_pop_xiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mpopupWindow.isShowing()) {
					mpopupWindow.dismiss();
					sList.clear();
				}
			}
		});
		// listview子选项点击事件
		list_city_popup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes sList, which matches the visible rows because the list is
				// cleared only after the choice is read.
				String bank =sList.get(position);
				edt_bingding_bank.setText(bank);
				mpopupWindow.dismiss();
				sList.clear();
			}
		});

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		RelativeLayout ll_popup = (RelativeLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The PopupWindow is created once and kept; later calls only swap its content view. A
		// background drawable is what lets a PopupWindow be dismissed by outside touches and the
		// back key on older Android versions.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// edt_bingding_bank only supplies the window to attach to; with MATCH_PARENT width and
		// height the popup covers the screen.
		mpopupWindow.showAtLocation(edt_bingding_bank, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on touches the views do not consume. With no focused view,
		// getCurrentFocus returns null, the exception is swallowed and false is returned.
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
		// The preferences file and the key are both named "SID".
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
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bank name; the click handler reads sList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are inflated once and then reused; the holder stored in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_binding, null);

				holder = new ViewHolder();
				holder.item_binding_bankname = (TextView) convertView
						.findViewById(R.id.item_binding_bankname);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			String bankName = sList.get(position);
			holder.item_binding_bankname.setText(bankName);
			
			
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView item_binding_bankname;
	}
}
