/*
 * Home screen of the app. onCreate counts launches in the "count" preferences and, on the first
 * launch, opens Login_PartyActivity and finishes. viewinit reads the stored sid and shows either
 * the logout row or the login row. Each resume posts an order-list query with that sid and turns
 * the orders tile red when the list is non-empty. Taps on orders, customers, income and shop
 * re-read the sid and either open their screen or offer to go to LoginActivity, and logout clears
 * the sid file. Back has to be pressed twice within 1000 ms to exit the process.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sydaria.bean.MyOrderListbean;
import com.sydaria.http.HttpRequestgetOrderList;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.MyDialog;
import com.sydaria.tools.MyDialog.DialogClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 首页主页
 *
 */
public class MainActivity extends Activity {
	private RelativeLayout ret_main_dingdan,ret_main_kehu,ret_main_shouru,ret_main_zhuxiao,ret_main_zhuxiao_1;
	private ImageView image_main_myshop;
	private SharedPreferences preferences;
	/**
	 * Assigned only in the logout handler; onCreate uses a local editor of the same name.
	 */
	private SharedPreferences.Editor editor = null;
	private Intent intent;
	/**
	 * sid is loaded in viewinit and refreshed from preferences before each guarded tap.
	 * getOrderList sends whatever value it holds at that moment.
	 */
	private String sid, username, psd;
	 /**
	  * Orders from the last successful query. Only the list's size is used, to colour the orders
	  * tile.
	  */
	 private  List<MyOrderListbean.Data >list;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		//第一次进入app时跳转到登陆首页
		preferences = getSharedPreferences("count",MODE_WORLD_READABLE);	  
		// Launch counter, 0 when the key is absent. On the first launch it reads 0, opens the
		// entry screen and still stores 1 below, because finish does not end onCreate. The next
		// launch reads 1 and stays on this screen.
		int count = preferences.getInt("count",0);	 
		if (count == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Login_PartyActivity.class);
			startActivity(intent);
			finish();
		}
		SharedPreferences.Editor editor = preferences.edit();
		count++;
		editor.putInt("count", count);
		editor.commit();	
		viewinit();
	}	
	
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to this screen, so the tile colour follows the
		// latest order list. By the first call, viewinit has already set sid and the views.
		getOrderList();
		super.onResume();
	}

	private void getOrderList() {
		HttpRequestgetOrderList  request = new HttpRequestgetOrderList();
		// Only orders with status "2" are queried; the tile shows whether any exist.
		request.setOrder_status("2");
		request.setSid(sid);
		request.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的形单"+t);
				try {
					JSONObject jsonObject = new JSONObject((String)t);
					int retcode = jsonObject.getInt("retcode");
					String msg = jsonObject.getString("msg");
					// Any other retcode, or a body missing "retcode" or "msg", leaves the tile as
					// it is. There is no onFailure override here.
					if (retcode == 2000) {
						Gson gson = new Gson();
						MyOrderListbean  bean = gson.fromJson((String)t, MyOrderListbean.class);
						list =  bean.data;
						// For example, data holding 3 orders gives red_kuang, and data holding 0
						// gives kuang.
						if (list.size() != 0) {
							ret_main_dingdan.setBackgroundResource(R.drawable.red_kuang);
						}
						else {
							ret_main_dingdan.setBackgroundResource(R.drawable.kuang);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});	
	}

	private void viewinit() {
		// Read before the views are set up, so the check below can decide which row to show.
		sid = getSID();
		/**
		 * 初始化
		 */
		intent = new Intent();	
		ret_main_dingdan = (RelativeLayout) findViewById(R.id.ret_main_dingdan);
		ret_main_kehu = (RelativeLayout) findViewById(R.id.ret_main_kehu);
		ret_main_shouru = (RelativeLayout) findViewById(R.id.ret_main_shouru);
		ret_main_zhuxiao = (RelativeLayout) findViewById(R.id.ret_main_zhuxiao);
		image_main_myshop = (ImageView) findViewById(R.id.image_main_myshop);
		ret_main_zhuxiao_1 = (RelativeLayout) findViewById(R.id.ret_main_zhuxiao_1);		
		/**
		 * 绑定监听
		 */
		ret_main_dingdan.setOnClickListener(myOnclicklinener);
		ret_main_kehu.setOnClickListener(myOnclicklinener);
		ret_main_shouru.setOnClickListener(myOnclicklinener);
		ret_main_zhuxiao.setOnClickListener(myOnclicklinener);
		image_main_myshop.setOnClickListener(myOnclicklinener);
		//标记用户是否登录
		if (sid.equals("")) {
			// 显示注册界面
			ret_main_zhuxiao_1.setVisibility(View.VISIBLE);
			ret_main_zhuxiao.setVisibility(View.GONE);
		} else {
			//显示注销界面
			ret_main_zhuxiao_1.setVisibility(View.GONE);
			ret_main_zhuxiao.setVisibility(View.VISIBLE);
		}

	}
	
	
	private OnClickListener myOnclicklinener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ret_main_dingdan:
				// Re-read on every tap, because the sid can change after viewinit, for example
				// when logout clears it.
				sid = getSID();
				if (sid.equals("")) {
					 new MyDialog(MainActivity.this, R.style.MyDialog,
							 "确定现在登录么?", "确定", "取消",
							  new DialogClickListener() {  
				                    @Override
				                    public void onRightBtnClick(Dialog dialog) {
				                        // 取消
				                        dialog.dismiss();
				                    }  
				                    @Override
				                    public void onLeftBtnClick(Dialog dialog) {				                        
				                    	// 跳转去登录dialog;
				            			intent.setClass(MainActivity.this, LoginActivity.class);
				            			overridePendingTransition(R.anim.fragment_show_in_right, 0);
				            			startActivity(intent);
				            			finish();
				            			dialog.dismiss();
				                    }  
				                })
				                .show();
				}else {
					// Signed in, so the order screen opens on top and this screen stays below it.
					intent.setClass(MainActivity.this, MyOrderActivity.class);
					startActivity(intent);
					// 设置activity进入的动画效果(从右边往左边滑动)
					overridePendingTransition(R.anim.fragment_show_in_right, 0);
				}				
				break;
				
			// Same guard as the orders tile: an empty sid offers login, otherwise
			// CustomerListActivity opens.
			case R.id.ret_main_kehu:
				sid = getSID();
				if (sid.equals("")) {
					 new MyDialog(MainActivity.this, R.style.MyDialog,
							 "确定现在登录么?", "确定", "取消",
							  new DialogClickListener() {  
				                    @Override
				                    public void onRightBtnClick(Dialog dialog) {
				                        // 取消
				                        dialog.dismiss();
				                    }  
				                    @Override
				                    public void onLeftBtnClick(Dialog dialog) {				                        
				                    	// 跳转去登录dialog;
				            			intent.setClass(MainActivity.this, LoginActivity.class);
				            			overridePendingTransition(R.anim.fragment_show_in_right, 0);
				            			startActivity(intent);
				            			finish();
				            			dialog.dismiss();
				                    }  
				                })
				                .show();
				}else {					
					intent.setClass(MainActivity.this, CustomerListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fragment_show_in_right, 0);
				}				
				break;
			// Same guard again: an empty sid offers login, otherwise MyincomeActivity opens.
			case R.id.ret_main_shouru:
			//获取收入
				sid = getSID();
					if (sid.equals("")) {
						new MyDialog(MainActivity.this, R.style.MyDialog,
								 "确定现在登录么?", "确定", "取消",
								  new DialogClickListener() {  
					                    @Override
					                    public void onRightBtnClick(Dialog dialog) {
					                        // 取消
					                        dialog.dismiss();
					                    }  
					                    @Override
					                    public void onLeftBtnClick(Dialog dialog) {				                        
					                    	// 跳转去登录dialog;
					            			intent.setClass(MainActivity.this, LoginActivity.class);
					            			overridePendingTransition(R.anim.fragment_show_in_right, 0);
					            			startActivity(intent);
					            			finish();
					            			dialog.dismiss();
					                    }  
					                })
					                .show();
					}else {
						// 跳转去我的收入界面
						intent.setClass(MainActivity.this, MyincomeActivity.class);
						startActivity(intent);
						// 设置activity进入的动画效果(从右边往左边滑动)
						overridePendingTransition(R.anim.fragment_show_in_right, 0);
					}	
				
				break;
				
			// Same guard for the shop icon: an empty sid offers login, otherwise MyShopActivity
			// opens.
			case R.id.image_main_myshop:
				sid = getSID();
					if (sid.equals("")) {
						new MyDialog(MainActivity.this, R.style.MyDialog,
								 "确定现在登录么?", "确定", "取消",
								  new DialogClickListener() {  
					                    @Override
					                    public void onRightBtnClick(Dialog dialog) {
					                        // 取消
					                        dialog.dismiss();
					                    }  
					                    @Override
					                    public void onLeftBtnClick(Dialog dialog) {				                        
					                    	// 跳转去登录dialog;
					            			intent.setClass(MainActivity.this, LoginActivity.class);
					            			overridePendingTransition(R.anim.fragment_show_in_right, 0);
					            			startActivity(intent);
					            			finish();
					            			dialog.dismiss();
					                    }  
					                })
					                .show();
					}else {
						// 跳转去我的店铺界面
						intent.setClass(MainActivity.this, MyShopActivity.class);
						startActivity(intent);
						// 设置activity进入的动画效果(从右边往左边滑动)
						overridePendingTransition(R.anim.fragment_show_in_right, 0);
					}	
				
				break;
			
			// This row is visible only when signed in, because viewinit and the handler below swap
			// it with ret_main_zhuxiao_1.
			case R.id.ret_main_zhuxiao:// 点击注销显示dialog
				new MyDialog(MainActivity.this, R.style.MyDialog,
						 "确定注销当前账号么?", "确定", "取消",
						  new DialogClickListener() {  
			                    @Override
			                    public void onRightBtnClick(Dialog dialog) {
			                        // 取消
			                        dialog.dismiss();
			                    }  
			                    @Override
			                    public void onLeftBtnClick(Dialog dialog) {
			                        // 确定
			                    	// 清空数据
									SharedPreferences settings = getSharedPreferences("SID", MODE_PRIVATE);
									editor = settings.edit();
									// clear empties the whole "SID" file, so the next getSID
									// returns "" and every guarded tap offers login.
									editor.clear();
									editor.commit();
			            			dialog.dismiss();
			            			// 显示注册界面
			        				ret_main_zhuxiao.setVisibility(View.GONE);
			        				ret_main_zhuxiao_1.setVisibility(View.VISIBLE);				
			                    }  
			                })
			                .show();
				break;

			default:
				break;
			}
			
		}
	};	
	
	/**
	 * Returns "" when no sid is stored. Every sign-in check in this class compares against that
	 * empty string.
	 */
	public String  getSID() {
		SharedPreferences settings = getSharedPreferences("SID", MODE_PRIVATE);   	       
        return settings.getString("SID", "");
	}
	/**
	 * Set by a first Back press and cleared by ExitTask; a Back press while it is true exits.
	 */
	private static Boolean isExit = false; 
	private static Boolean hasTask = false; 
	// One timer thread for the process, like isExit and hasTask, not one per instance.
	static Timer tExit = new Timer(true); 
	/**
	 * Runs 1000 ms after a first back press and clears isExit. A TimerTask runs only once, so each
	 * first press schedules a new one; hasTask is true while one is pending.
	 */
	class ExitTask extends TimerTask 
	{ 
	       
	public void run() 
	    { 
	    isExit = false; 
	      hasTask = false; 
	    } 
	}; 
	
	/**
	 * Worked example: Back at 0 ms sets isExit, shows the toast and schedules ExitTask. Back again
	 * at 600 ms finds isExit true and ends the process. If the second press comes at 1200 ms, the
	 * task has already reset isExit, so it counts as a first press again. Every key, Back or not,
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
		
         if(keyCode == KeyEvent.KEYCODE_BACK) 
         { 
           if(isExit == false )
           { 
        	   isExit = true; // 准备退出 
        	   CustomToast.showToast(getBaseContext(), "再次按下退出程序", 1000); 
            if(!hasTask)
                 {
                                   hasTask = true;
                                   tExit.schedule(new ExitTask(), 1000);
                 }
               } 
              else 
              {
                   finish(); 
                   // System.exit ends the whole process, not only this activity, after finish has
                   // been requested.
                   System.exit(0); 
              }          }
           
                return false; 
  }

		
}
