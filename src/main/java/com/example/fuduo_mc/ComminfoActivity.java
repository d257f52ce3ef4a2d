/*
 * Screen for adding or editing one store goods item. It collects name, stock, price, specification
 * and introduction in text fields and up to five pictures in image slots, then posts them to the
 * server. The launch intent's TAG sets the mode: "1" loads an existing item and shows a delete
 * button, "5" clears the cached form, and "3" arrives with picked photo ids and loads them into
 * the slots. Field text is cached in the "GOODS" preferences so viewinit can refill it. Uploaded
 * picture paths collect in list, whose comma-joined contents become the pictures parameter of each
 * request, and a reply counts as success only when its retcode is 2000.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sydaria.bean.BitmapCompress;
import com.sydaria.bean.HttpRequesteditGoods;
import com.sydaria.bean.ShopCommbean;
import com.sydaria.bean.TongYongbean;
import com.sydaria.http.HttpRequestaddGoods;
import com.sydaria.http.HttpRequestdelGoods;
import com.sydaria.http.HttpRequestdelPicture;
import com.sydaria.http.HttpRequestgetGoodsInfo;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.HttpRequest;
import com.sydaria.tools.YCFileUpload;
import com.sydaria.tools.YCUploadCallBack;
import com.sydaria.view.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ComminfoActivity extends Activity implements ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{
	
	private TextView txt_comminfo_back,txt_comminfo_quxiao,txt_comminfo_ok,txt_comminfo_del;
	private ImageView image_comminfo_tu_1,image_comminfo_tu_2,image_comminfo_tu_3,image_comminfo_tu_4,image_comminfo_tu_5;
	private EditText edt_comminfo_shopname,edt_comminfo_num,edt_comminfo_pice,edt_comminfo_guige,edt_comminfo_shuoming;
	/**
	 * Uploaded picture paths where index i belongs to slot i+1; add, edit and delete requests all
	 * send it joined with commas.
	 */
	private ArrayList<String> list;
	/**
	 * Photo id to bitmap map handed to every BitmapCompress task; uploadPictures reads the bitmap
	 * to send for each id from here.
	 */
	private WeakHashMap<String,Bitmap> weakHashMap;
	/**
	 * Holds the task started for each photo id, so the loop in onCreate never starts a second task
	 * for an id already queued.
	 */
	private HashMap<String, BitmapCompress> bitmapHashMap;
	private Context context;
	
	
	/**
	 * The three request codes are matched in onActivityResult to tell camera, gallery and crop
	 * results apart.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The same DCIM file name is the camera's output target in onClick and is read back in
	 * onActivityResult.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	private LinearLayout linearLayout12;
	private RelativeLayout relativeLayout;
	/**
	 * Slot number 1 to 5 of the image tapped last; getImageToView uses it to decide which view and
	 * list index receive the cropped picture.
	 */
	private int biaoshi;
	private String tag;
	private String token,goods_name,stock,price,specification,introduction,pictures;
	private int mode = 0;
	private String sid,old_price;
	private String goods_id;
	/**
	 * Set to "1" after a mode-3 upload succeeds and to "2" after a cropped picture uploads; the OK
	 * button in mode 5 checks for "2".
	 */
	private String selectindex;
	/**
	 * Keys are slot numbers as strings for cropped pictures whose upload succeeded; the values are
	 * empty.
	 */
	private HashMap<String, String> photoMap;
	private TextView txt_comminfo_xianshi;
	/**
	 * Last visible window height seen by the layout listener; it starts at 0, so the first layout
	 * pass always runs the keyboard check.
	 */
	private int usableHeightPrevious;
	/**
	 * In mode 3 both lists are replaced by the intent extras; the position of an id in idList is
	 * also its slot position.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Upload replies counted in the current uploadPictures run; it is compared with list.size() to
	 * know when every photo has answered.
	 */
	private int uploadCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comminfo);

		
		txt_comminfo_del = (TextView) findViewById(R.id.txt_comminfo_del);
		list = new ArrayList<String>();
		Intent intent = getIntent();
		tag = intent.getStringExtra("TAG");
		token = intent.getStringExtra("TOKEN");
	
		// The intent must carry TAG, since equals is called on it directly.
		if(tag.equals("1"))
		{
			//修改
			getGoodsInfo();
			txt_comminfo_del.setVisibility(View.VISIBLE);
			// goods_id is used only by delGoods; getGoodsInfo sends just the token.
			goods_id = intent.getStringExtra("GOODS_ID");
			mode = 1;
			System.out.println("我的token"+token);
		}
		else if(tag.equals("5"))
		{
			// Blanking the cached values makes the viewinit call at the end of onCreate show an
			// empty form for a new item.
			SharedPreferences preferences = getSharedPreferences("GOODS",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("name", "");
			editor.putString("num", "");
			editor.putString("price", "");
			editor.putString("guige", "");
			editor.putString("shuoming", "");
			editor.commit();
			//添加
			mode = 5;
		}
		else if(tag.equals("3"))
		{
			// Must run before the slot array below is built; otherwise the image fields are still
			// null and the loader tasks get no target views.
			viewinit();
			mode = 3;
			Intent intent2 = getIntent();
			idList = intent2.getStringArrayListExtra("idList");
			pathList= intent2.getStringArrayListExtra("pathList");
			System.out.println("我的图片"+idList+"\n"
					+pathList);
			weakHashMap = new WeakHashMap<String, Bitmap>();
			bitmapHashMap = new HashMap<String, BitmapCompress>();
			final Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), 0x0);
			System.out.println("idlist"+idList);
			System.out.println("我的bitmap"+bitmap);
			 // idList may hold at most five ids, because the same index i is used into this
			 // five-slot array.
			 final ImageView[] iamge = {image_comminfo_tu_1,image_comminfo_tu_2,image_comminfo_tu_3,image_comminfo_tu_4,image_comminfo_tu_5};


		        for (int i = 0; i < idList.size(); i++) {
		            String id = idList.get(i);
		            // A task starts only when the id has neither a bitmap nor a running task. It
		            // is stored right after execute, so a duplicate id later in idList is skipped.
		            if (weakHashMap.get(id) == null) {
		            	if(bitmapHashMap.get(id) == null)
		            	{
		            		BitmapCompress loaderTask = new BitmapCompress(this,iamge[i],weakHashMap,bitmapHashMap);
		            		loaderTask.execute(id);
		            		bitmapHashMap.put(id, loaderTask);
		            	}
		            }
		            System.out.println("bitmap"+bitmap);
		            System.out.println("image"+iamge[i]);
		        }
		}
		
		// The listener is attached in every mode, but the button is made visible only in mode 1.
		txt_comminfo_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delGoods();
				
			}
		});
		// Runs for every mode, including a second time in mode 3, where it finds the views again
		// and attaches the same listeners again.
		viewinit();
		
		
	}

	private void viewinit() {
		// The store id saved under "SID"; both add and edit send it.
		sid = getSID();
		txt_comminfo_xianshi = (TextView) findViewById(R.id.txt_comminfo_xianshi);
		linearLayout12 = (LinearLayout) findViewById(R.id.linearLayout12);
		edt_comminfo_shuoming = (EditText) findViewById(R.id.edt_comminfo_shuoming);
		edt_comminfo_shopname = (EditText) findViewById(R.id.edt_comminfo_shopname);
		edt_comminfo_num = (EditText) findViewById(R.id.edt_comminfo_num);
		edt_comminfo_pice = (EditText) findViewById(R.id.edt_comminfo_pice);
		edt_comminfo_guige = (EditText) findViewById(R.id.edt_comminfo_guige);
		txt_comminfo_quxiao = (TextView) findViewById(R.id.txt_comminfo_quxiao);
		txt_comminfo_ok = (TextView) findViewById(R.id.txt_comminfo_ok);
		image_comminfo_tu_1 = (ImageView) findViewById(R.id.image_comminfo_tu_1);
		image_comminfo_tu_2 = (ImageView) findViewById(R.id.image_comminfo_tu_2);
		image_comminfo_tu_3 = (ImageView) findViewById(R.id.image_comminfo_tu_3);
		image_comminfo_tu_4 = (ImageView) findViewById(R.id.image_comminfo_tu_4);
		image_comminfo_tu_5 = (ImageView) findViewById(R.id.image_comminfo_tu_5);
		txt_comminfo_back = (TextView) findViewById(R.id.txt_comminfo_back);
		SharedPreferences sharedPreferences = getSharedPreferences("GOODS",
				Activity.MODE_PRIVATE);
		// In mode 1 these cached values stay visible only until the getGoodsInfo reply overwrites
		// them.
		edt_comminfo_shuoming.setText(sharedPreferences.getString("shuoming", ""));
		edt_comminfo_shopname.setText(sharedPreferences.getString("name", ""));
		edt_comminfo_num.setText(sharedPreferences.getString("num", ""));
		edt_comminfo_pice.setText(sharedPreferences.getString("price", ""));
		edt_comminfo_guige.setText(sharedPreferences.getString("guige", ""));
		
		
		
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		/**
		 * 虚拟键盘的弹出与隐藏监听
		 */
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener()
		{
				        
			@Override
		    public void onGlobalLayout() {

		    Rect r = new Rect();
		    
		    // The visible frame shrinks when the soft keyboard covers part of the window, so its
		    // height against the root view height shows whether the keyboard is up.
		    relativeLayout.getWindowVisibleDisplayFrame(r);
		    
		    int usableHeightNow = r.bottom - r.top;
		    
		    // Global layout fires often, so the views are only toggled when the visible height
		    // actually changed.
		    if (usableHeightNow != usableHeightPrevious) {
		        
		        int usableHeightSansKeyboard = relativeLayout.getRootView().getHeight();

		        int heightDifference = usableHeightSansKeyboard - usableHeightNow;

		        // Example: root 1920 and visible 1100 give a difference of 820, which is more than
		        // 480 (a quarter), so the views are hidden; visible 1850 gives 70, so they are
		        // shown.
		        if (heightDifference > (usableHeightSansKeyboard/4)) {

		            // keyboard probably just became visible
		        	txt_comminfo_xianshi.setVisibility(View.GONE);
		        	linearLayout12.setVisibility(View.GONE);
		        }
		        else{

		            // keyboard probably just became hidden
		        	txt_comminfo_xianshi.setVisibility(View.VISIBLE);
		        	linearLayout12.setVisibility(View.VISIBLE);

		        }

		        usableHeightPrevious = usableHeightNow;
		    }

		}
		});
		 

		image_comminfo_tu_1.setOnClickListener(myOnclickListener);
		image_comminfo_tu_2.setOnClickListener(myOnclickListener);
		image_comminfo_tu_3.setOnClickListener(myOnclickListener);
		image_comminfo_tu_4.setOnClickListener(myOnclickListener);
		image_comminfo_tu_5.setOnClickListener(myOnclickListener);
		txt_comminfo_back.setOnClickListener(myOnclickListener);
		txt_comminfo_quxiao.setOnClickListener(myOnclickListener);
		txt_comminfo_ok.setOnClickListener(myOnclickListener);
	
	}
	/*
	 * 删除商品
	 */
	private void delGoods() {
		// Sends only goods_id, which only mode 1 sets from the intent. A reply other than 2000 or
		// a network failure leaves the screen unchanged.
		HttpRequestdelGoods requestdelGoods = new HttpRequestdelGoods();
		requestdelGoods.setGoods_id(goods_id);
		requestdelGoods.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(requestdelGoods.getFuncName(), requestdelGoods, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject((String)t);
					int retcode = jsonObject.getInt("retcode");
					if(retcode == 2000)
					{
						finish();
						// The base context is used for the toast because the activity has just
						// been finished.
						CustomToast.showToast(getBaseContext(), "删除成功", 1000);
				
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 获取商品信息
	 */
	private void getGoodsInfo() {
		HttpRequestgetGoodsInfo requetsgetGoodsinfo = new HttpRequestgetGoodsInfo();
		requetsgetGoodsinfo.setToken(token);
		requetsgetGoodsinfo.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(requetsgetGoodsinfo.getFuncName(), requetsgetGoodsinfo, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的商品详情"+t);
				try {
					JSONObject jsonObject = new JSONObject((String)t);
					int retcode = jsonObject.getInt("retcode");
					// On success the reply is parsed again with Gson. Every field, including
					// goodsid, which editGoods reads later, is written to GOODS and then shown in
					// the fields.
					if(retcode == 2000)
					{
						Gson gson = new Gson();
						ShopCommbean shopCommbean = gson.fromJson((String)t, ShopCommbean.class);
						System.out.println("我的商品名称---------------------"+shopCommbean.data.goods_name);
						SharedPreferences sharedPreferences = getSharedPreferences("GOODS",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(
								"name", shopCommbean.data.goods_name);
						editor.putString(
								"num", shopCommbean.data.stock);
						editor.putString(
								"price",shopCommbean.data.price);
						editor.putString(
								"guige",shopCommbean.data.specification);
						editor.putString(
								"shuoming",shopCommbean.data.introduction);
						editor.putString(
								"goodsid", shopCommbean.data.goods_id);
						
						editor.commit();
						edt_comminfo_shopname.setText(shopCommbean.data.goods_name);
						edt_comminfo_num.setText(shopCommbean.data.stock);
						edt_comminfo_pice.setText(shopCommbean.data.price);
						edt_comminfo_guige.setText(shopCommbean.data.specification);
						edt_comminfo_shuoming.setText(shopCommbean.data.introduction);
						
						FinalBitmap finalBitmap = FinalBitmap.create(ComminfoActivity.this);
						// The server lists pictures comma-separated. Piece i is shown in slot i+1
						// from PICTURE_HOST and kept in list at index i. For example,
						// "a.jpg,b.jpg" fills slots 1 and 2 and makes list ["a.jpg","b.jpg"]. More
						// than five pieces would overrun the slot array.
						String[] temp = shopCommbean.data.pictures.split(",");
						ImageView[] image = {image_comminfo_tu_1,image_comminfo_tu_2,image_comminfo_tu_3,image_comminfo_tu_4,image_comminfo_tu_5};
						// Cleared first so that list holds only the server's pictures, keeping
						// list indices in line with the slots.
						list.clear();
						for(int i = 0; i < temp.length; i++)
						{
							finalBitmap.display(image[i], HttpRequest.PICTURE_HOST + temp[i]);
							list.add(temp[i]);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private View.OnClickListener myOnclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel and back both close the screen with the same slide-in animation.
			case R.id.txt_comminfo_quxiao:
			case R.id.txt_comminfo_back:
				finish();
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			case R.id.image_comminfo_tu_1:
				// The slot is remembered before the sheet opens, because the chosen picture comes
				// back later through onClick(int) and then onActivityResult.
				biaoshi = 1;
				ActionSheet.showSheet(ComminfoActivity.this, ComminfoActivity.this,
						ComminfoActivity.this);
				break;
			case R.id.image_comminfo_tu_2:
				biaoshi = 2;
				ActionSheet.showSheet(ComminfoActivity.this, ComminfoActivity.this,
						ComminfoActivity.this);
				break;
			case R.id.image_comminfo_tu_3:
				biaoshi = 3;
				ActionSheet.showSheet(ComminfoActivity.this, ComminfoActivity.this,
						ComminfoActivity.this);
				break;
			case R.id.image_comminfo_tu_4:
				biaoshi = 4;
				ActionSheet.showSheet(ComminfoActivity.this, ComminfoActivity.this,
						ComminfoActivity.this);
				break;
			case R.id.image_comminfo_tu_5:
				biaoshi = 5;
				ActionSheet.showSheet(ComminfoActivity.this, ComminfoActivity.this,
						ComminfoActivity.this);
				break;

			case R.id.txt_comminfo_ok:
				System.out.println(mode+selectindex);
				// mode is fixed by the launch tag. 1 edits directly, 3 uploads the chosen photos
				// first and then adds or edits, and 5 adds only after a cropped picture has
				// uploaded.
				if(mode == 1)
				{
					editGoods();
				}
				else if(mode == 3)
				{
					uploadPictures();
				}
				else if(mode == 5 && "2".equals(selectindex)){
					addGoods();
				}
				break;
			default:
				break;
			}
		}
	};
	

	/*
	 * 删除图片
	 */
	private void delPicture() {
		HttpRequestdelPicture httpRequestdelPicture = new HttpRequestdelPicture();
		// Joins the paths with commas between them, for example ["a","b","c"] into "a,b,c"; an
		// empty list gives "".
		String pictures = "";
		for(int i = 0; i < list.size(); i++)
		{
			String picture = list.get(i);
			pictures += picture;
			if(i != list.size() - 1)
			{
				pictures+=",";
				System.out.println("pictures" + pictures);
			}
			
		}
		httpRequestdelPicture.setPictures(pictures);
		httpRequestdelPicture.genParams();
		FinalHttp finalhHttp = new FinalHttp();
		finalhHttp.post(httpRequestdelPicture.getFuncName(), httpRequestdelPicture,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("接口返回值"+t);
				try {
					JSONObject jsonObject = new JSONObject ((String)t);
					int retcode = jsonObject.getInt("retcode");
					String msg = jsonObject.getString("msg");
					// Success closes the screen; any other retcode shows the server's msg and
					// stays.
					if (retcode == 2000) {
						finish();
						CustomToast.showToast(getBaseContext(), msg, 1000);
					} else {
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		}


	
	private void uploadPictures() {
		// The "add" flag in the ADD preferences decides what follows once every upload has
		// answered: "2" edits and "1" adds.
		final SharedPreferences sharedPreferences = getSharedPreferences("ADD",
				Activity.MODE_PRIVATE);
		String add = sharedPreferences.getString("add", "");
		// list is emptied and then padded with one "" per id, so each upload writes its own index
		// however the replies are ordered.
		list.clear();
		uploadCount = 0;
		for (int i = 0; i < idList.size(); i++) {
			System.out.println("我上传图片的数量"+idList.size());
			list.add("");
			// The index and bitmap are captured in final locals because the thread and the
			// callback run after the loop has moved on.
			final int tempIndex = i;
			System.out.println("图片数组长度"+idList.size());
			final String mapId = idList.get(i);
			final Bitmap tempBitmap = weakHashMap.get(mapId);
			
			
			// Each photo uploads on its own thread, so several uploads can be in flight at once.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						System.out.println("我传过去什么东西了"+ tempBitmap);
						
						YCFileUpload fileUpload = new YCFileUpload();
						fileUpload.uploadBitmap(HttpRequest.HOST + "/api/store/fileUpload", "file",
								tempBitmap, new YCUploadCallBack() {

									@Override
									public void uploadSuccess(Object obj) {
										System.out.println("上传成功" + obj);
										try {
											JSONObject jsonObject = new JSONObject((String) obj);
											String filee = jsonObject.getString("data");
											System.out.println("图片路径"+filee);
											selectindex = "1";
											// The returned path replaces the "" placeholder at
											// this photo's index.
											list.set(tempIndex, filee);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Counted even when the JSON cannot be parsed, which
										// leaves that index as "". A failed upload is never
										// counted, so neither follow-up request runs. Example:
										// with three ids, the third successful reply triggers the
										// request.
										uploadCount++;
										if (uploadCount == list.size() && add.equals("2")) {
											editGoods();
											System.out.println("图片数组" + list);
										} else if (uploadCount == list.size() && add.equals("1")) {
											addGoods();
										}
									}

									@Override
									public void uploadFailed(Exception e) {
										System.out.println("failed");
										runOnUiThread(new Runnable() {
											public void run() {
												CustomToast.showToast(getBaseContext(), "图片上传失败", 1000);
											}
										});
									}
								});
					} catch (Exception e) {

					}
				}
			}).start();
		}
	}

	/*
	 * 发布商品
	 */
	private void addGoods() {
		HttpRequestaddGoods httpRequestaddGoods = new HttpRequestaddGoods();
		System.out.println("listData:" + list.toString());
		String data = "";
		// The same comma join as delPicture, so list order fixes picture order on the server.
		for (int i = 0; i < list.size(); i++) {
			data += list.get(i);
			if (i != list.size() - 1) {
				data += ",";
			}
		}
		// 各个接口数值传过去

		httpRequestaddGoods.setIntroduction(edt_comminfo_shuoming.getText().toString());
		httpRequestaddGoods.setPictures(data);
		httpRequestaddGoods.setPrice(edt_comminfo_pice.getText().toString());
		httpRequestaddGoods.setSid(sid);
		httpRequestaddGoods.setSpecification(edt_comminfo_guige.getText().toString());
		httpRequestaddGoods.setStock(edt_comminfo_num.getText().toString());
		httpRequestaddGoods.setGoods_name(edt_comminfo_shopname.getText().toString());
		httpRequestaddGoods.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequestaddGoods.getFuncName(), httpRequestaddGoods, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我添加商品的返回值"+t);
				try {
					JSONObject jsonObject = new JSONObject((String) t);
					int retcode = jsonObject.getInt("retcode");
					String msg = jsonObject.getString("msg");
					// Only a 2000 reply shows msg and closes the screen; any other reply shows
					// nothing.
					if (retcode == 2000) {
						CustomToast.showToast(getBaseContext(), msg, 1000);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/*
	 * 修改商品
	 */
	private void editGoods() {
		final SharedPreferences sharedPreferences = getSharedPreferences("GOODS",
				Activity.MODE_PRIVATE);
		// goodsid comes from the GOODS preferences that getGoodsInfo wrote; if nothing was
		// written, the default is "".
		String goodsid = sharedPreferences.getString("goodsid", "");
		HttpRequesteditGoods editgoods = new HttpRequesteditGoods();
		String data = "";
		for (int i = 0; i < list.size(); i++) {
			data += list.get(i);
			if (i != list.size() - 1) {
				data += ",";
				System.out.println("editgoodsdata" + data);
			}
		}
		// 各个接口数值传过去
		editgoods.setIntroduction(edt_comminfo_shuoming.getText().toString());
		editgoods.setPictures(data);
		editgoods.setPrice(edt_comminfo_pice.getText().toString());
		editgoods.setSid(sid);
		editgoods.setSpecification(edt_comminfo_guige.getText().toString());
		editgoods.setStock(edt_comminfo_num.getText().toString());
		editgoods.setGoods_name(edt_comminfo_shopname.getText().toString());
		editgoods.setGoods_id(goodsid);

		editgoods.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(editgoods.getFuncName(), editgoods,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我添加商品的返回值"+t);
						try {
							JSONObject jsonObject = new JSONObject((String) t);
							int retcode = jsonObject.getInt("retcode");
							String msg = jsonObject.getString("msg");
							// Unlike addGoods, a failing retcode still shows the server's msg, and
							// the screen stays open.
							if (retcode == 2000) {
								CustomToast.showToast(getBaseContext(), msg, 1000);
								finish();
							} else{
								CustomToast.showToast(getBaseContext(), msg, 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored for every request code, but super is always called at the
		// end.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery result's URI goes straight to the crop step.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera wrote to DCIM/image.jpg (see onClick), so the same path is rebuilt
				// here and passed to cropping.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_FILE_NAME);  
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// Only a crop with result data reaches getImageToView.
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a 1:1 crop scaled to 340 by 340. With return-data
		// true, the bitmap comes back in the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//true 为裁减图片
		intent.putExtra("crop", "true");
		//两个分别为宽和高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//两个是裁剪的width和heigth
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap from the crop intent's "data" extra; it is both shown at once and
			// uploaded below.
			final Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			// 第一次添加;
			if (list.size() == 0) {
				image_comminfo_tu_1.setImageDrawable(drawable);
			} else if ((biaoshi - 1) < list.size()) {
				// 替换图片
				switch (biaoshi) {
				case 1:
					image_comminfo_tu_1.setImageDrawable(drawable);
					break;
				case 2:
					image_comminfo_tu_2.setImageDrawable(drawable);
					break;
				case 3:
					image_comminfo_tu_3.setImageDrawable(drawable);
					break;
				case 4:
					image_comminfo_tu_4.setImageDrawable(drawable);
					break;
				case 5:
					image_comminfo_tu_5.setImageDrawable(drawable);
					break;

				default:
					break;
				}
			} else if (list.size() == 1) {
				image_comminfo_tu_2.setImageDrawable(drawable);
			} else if (list.size() == 2) {
				image_comminfo_tu_3.setImageDrawable(drawable);
			} else if (list.size() == 3) {
				image_comminfo_tu_4.setImageDrawable(drawable);
			} else if (list.size() == 4) {
				image_comminfo_tu_5.setImageDrawable(drawable);
			}

			if (photoMap == null) {
				photoMap = new HashMap<String, String>();
			}
			// The user may tap another slot before the upload replies, so keep this picture's slot.
			final int slot = biaoshi;

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						YCFileUpload fileUpload = new YCFileUpload();
						fileUpload.uploadBitmap(
								HttpRequest.HOST + "/api/store/fileUpload",
								"file", photo, new YCUploadCallBack() {

									@Override
									public void uploadSuccess(Object obj) {
										System.out.println("上传成功" + obj);
										photoMap.put(slot + "", "");
										Gson gson = new Gson();
										// The reply's data field is taken as the uploaded file's
										// path.
										TongYongbean tongYongbean = gson.fromJson((String) obj, TongYongbean.class);
										String filee = tongYongbean.data;
										// The callback runs on the upload thread; list is read and changed on the main thread.
										runOnUiThread(new Runnable() {
										public void run() {
										// A value of "2" marks that at least one cropped picture
										// has finished uploading. In add mode (mode 5) the OK
										// button does nothing until then.
										selectindex = "2";
										// A slot past the end of list is appended, so the path
										// lands at the next index, which matches the view chosen
										// above. Example: list size 2 and slot 5 append at index
										// 2, the third view.
										if ((slot - 1) < list.size()) {
											list.set(slot - 1, filee);
										} else {
											list.add(filee);
										}
										}
										});
									}

									@Override
									public void uploadFailed(Exception e) {

										runOnUiThread(new Runnable() {
											public void run() {
												CustomToast.showToast(getBaseContext(), "图片上传失败", 1000);
											}
										});
									}
								});
					} catch (Exception e) {}
				}
			}).start();

		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		// Choice 1 is the camera. When external storage is mounted, the photo is written to
		// DCIM/image.jpg; otherwise no output file is set.
		case 1:
			// 拍照
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			String state = Environment.getExternalStorageState();
			overridePendingTransition(R.anim.fragment_show_in_right, 0);
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

				File file = new File(path, IMAGE_FILE_NAME);

				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
			}

			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		// Choice 0 opens PhotoAlbumChoiceActivity and closes this screen, so the gallery route
		// never returns here through onActivityResult.
		case 0:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setClass(ComminfoActivity.this, PhotoAlbumChoiceActivity.class);
			startActivity(intentFromGallery);
			finish();
			break;
		}
	}
	public String getSID()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("SID", Activity.MODE_PRIVATE);
		// Returns "" when no store id has been saved.
		return sharedPreferences.getString("SID", "");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception e) {
			return false;
		}
	}
}
