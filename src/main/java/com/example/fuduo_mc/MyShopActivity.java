/*
 * Shows the shop tied to the stored session id: header details plus a paged, pull-to-refresh list
 * of its goods, where each item can be viewed, shared or edited. onCreate shows a loading dialog,
 * wires the views, then starts two separate async FinalHttp POSTs keyed by that id. Replies are
 * parsed with Gson only when retcode is 2000. MyAdapter reads the list field directly, so a
 * first-page load replaces it and load-more appends to it before the adapter is notified. Sharing
 * first stores the item's name, link and a ZXing QR thumbnail in fields, and the share sheet
 * callback later sends them through the WeChat SDK.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sydaria.bean.Goodsbean;
import com.sydaria.bean.Goodsbean.Data;
import com.sydaria.bean.MyShopbean;
import com.sydaria.http.HttpRequestgetMyStore;
import com.sydaria.http.HttpRequestgetStoreGoods;
import com.sydaria.tools.BaseDialog;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.HttpRequest;
import com.sydaria.view.ListViewFrame;
import com.sydaria.view.ListViewFrame.IXListViewListener;
import com.sydaria.view.LoadingDialog;
import com.sydaria.view.ShareSheet;
import com.sydaria.view.ShareSheet.OnActionSheetSelected;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list view's pull listener drives onRefresh and onLoadMore, and the share sheet reports the
 * chosen button to onClick(int).
 */
public class MyShopActivity extends Activity implements IXListViewListener, OnActionSheetSelected,OnCancelListener {

	/**
	 * The 1-based page number last requested: getStoreGoods resets it to 1, load-more raises it
	 * before sending, and a failed load-more lowers it again.
	 */
	private int page = 1;// 当前页码
	private ListViewFrame list_myshop;
	private Handler mHandler;
	/**
	 * Read once in viewinit and sent with every request; it is the empty string when nothing is
	 * stored.
	 */
	private String sid;
	private MyAdapter myAdapter;
	/**
	 * Goods shown by MyAdapter; it stays null until the first successful goods reply.
	 */
	private List<Data> list;
	/**
	 * Holds the goods of the latest extra page before they are appended to list.
	 */
	private List<Data> listt;
	private LoadingDialog dialog;
	private ImageView image_myshop_tou;
	private RelativeLayout ret_myshop_tianjia;
	private TextView txt_myshop_shopname, txt_myshop_address,
			txt_myshop_shopphone,txt_myshop_back;

	private static final String IMAGE_FILE_NAME = "image.jpg";// 头像文件名称
	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * The QR bitmap, item name and link are set by an item's share click and read later by
	 * wechatShare.
	 */
	private IWXAPI wxApi;
	private Bitmap qrCodeBitmap;
	private String ShopName, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shop);

		// The app must be registered with the SDK before wechatShare can send requests through
		// wxApi.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);

		// Only the getStoreGoods callbacks dismiss this dialog; getMyStore never touches it.
		dialog = new LoadingDialog(this);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    	
		// viewinit must run before the requests because it sets sid and mHandler.
		viewinit();
		getMyStore();
		getStoreGoods();

	}

	/**
	 * Looks up the views, reads the session id, sets up pull-to-refresh and builds the adapter,
	 * but does not attach it yet.
	 */
	private void viewinit() {
		sid = getSID();
		mHandler = new Handler();
		txt_myshop_shopname = (TextView) this
				.findViewById(R.id.txt_myshop_shopname);
		txt_myshop_address = (TextView) this
				.findViewById(R.id.txt_myshop_address);
		ret_myshop_tianjia = (RelativeLayout) this
				.findViewById(R.id.ret_myshop_tianjia);
		txt_myshop_shopphone = (TextView) this
				.findViewById(R.id.txt_myshop_shopphone);

		txt_myshop_back = (TextView) this.findViewById(R.id.txt_myshop_back);
		
		image_myshop_tou = (ImageView) this.findViewById(R.id.image_myshop_tou);
		ret_myshop_tianjia.setOnClickListener(myOnclickListener);
		image_myshop_tou.setOnClickListener(myOnclickListener);
		list_myshop = (ListViewFrame) this.findViewById(R.id.list_myshop);
		// 给LISTVIEW添加上下拉刷新的功能，这个就是实现IXListViewListener这个接口
		list_myshop.setPullLoadEnable(true);
		list_myshop.setXListViewListener(this);
		this.registerForContextMenu(list_myshop);
		// The adapter is attached in getStoreGoods, because getCount calls list.size() and list is
		// null until the first reply.
		myAdapter = new MyAdapter(this);

		
		txt_myshop_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A 0 exit animation means only the incoming screen animates.
				finish();
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
			}
		});
	}

	/**
	 * Fills the shop name, address and phone from one POST. It has no failure handler, so a
	 * network error or a retcode other than 2000 leaves the header unchanged.
	 */
	private void getMyStore() {
		HttpRequestgetMyStore httpRequestgetMyStore = new HttpRequestgetMyStore();
		httpRequestgetMyStore.setSid(sid);
		httpRequestgetMyStore.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequestgetMyStore.getFuncName(),
				httpRequestgetMyStore, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// A missing or non-integer retcode throws JSONException, which is only
							// logged here.
							JSONObject job = new JSONObject((String) t);
							String retcode = job.getInt("retcode") + "";
							if (retcode.equals("2000")) {
								Gson gson = new Gson();
								MyShopbean myShop = gson.fromJson((String) t,
										MyShopbean.class);
								txt_myshop_shopname.setText(myShop.data.store_name);
								txt_myshop_address.setText(myShop.data.address);
								txt_myshop_shopphone.setText(myShop.data.telmobile);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Loads page 1 and replaces the whole list; it is called from onCreate, onResume and
	 * pull-to-refresh.
	 */
	private void getStoreGoods() {
		// Resetting to 1 makes the next load-more ask for page 2.
		page = 1;
		HttpRequestgetStoreGoods httpRequestgetStoreGoods = new HttpRequestgetStoreGoods();
		httpRequestgetStoreGoods.setSid(sid);
		httpRequestgetStoreGoods.setPage(page + "");
		httpRequestgetStoreGoods.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequestgetStoreGoods.getFuncName(),
				httpRequestgetStoreGoods, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Every outcome dismisses the dialog and calls onLoad, so neither the
						// dialog nor a refresh spinner stays on screen.
						dialog.dismiss();
						onLoad();
						CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我的商品" + t);

						try {
							JSONObject job = new JSONObject((String) t);
							String retcode = job.getInt("retcode") + "";
							if (retcode.equals("2000")) {
								Gson gson = new Gson();
								Goodsbean goodsbean = gson.fromJson((String) t,
										Goodsbean.class);
								list = goodsbean.data;
								// The adapter is set again on every successful reload, which
								// rebinds the rows to the new list.
								list_myshop.setAdapter(myAdapter);
								myAdapter.notifyDataSetChanged();
								dialog.dismiss();
								onLoad();
							} else {
								CustomToast.showToast(getBaseContext(), "暂时没数据",
										1000);
								dialog.dismiss();
								onLoad();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							onLoad();
							CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
						}
					}
				});

	}

	// 获取更多商品
	private void getStoreGoods_page() {
		// The page is raised before sending. For example, after page 1 this asks for page 2; if
		// the request fails, page drops back to 1 and the next pull asks for 2 again.
		page++;
		HttpRequestgetStoreGoods httpRequestgetStoreGoods = new HttpRequestgetStoreGoods();
		httpRequestgetStoreGoods.setSid(sid);
		httpRequestgetStoreGoods.setPage(page + "");
		httpRequestgetStoreGoods.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequestgetStoreGoods.getFuncName(),
				httpRequestgetStoreGoods, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// 这一页没取到，下次加载更多仍取这一页
						page--;
						onLoad();
						CustomToast.showToast(getBaseContext(), "网络连接失败", 1000);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我的商品" + t);

						try {
							JSONObject job = new JSONObject((String) t);
							String retcode = job.getInt("retcode") + "";
							// Any other retcode is reported as no more goods, and page stays at
							// the value just requested.
							if (retcode.equals("2000")) {
								Gson gson = new Gson();
								Goodsbean goodsbean = gson.fromJson((String) t,
										Goodsbean.class);
								listt = goodsbean.data;
								// Appends the new rows to list, which requires that a first page
								// has already set it.
								list.addAll(listt);
								myAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								CustomToast.showToast(getBaseContext(), "没有更多商品",
										1000);
								onLoad();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							page--;
							onLoad();
							CustomToast.showToast(getBaseContext(), "数据解析失败", 1000);
						}
					}
				});

	}

	/**
	 * 二维码
	 * 
	 * @param content
	 *            字符串内容
	 * @param widthAndHeight
	 *            二维码宽高
	 * @return 二维码图片
	 */
	public static Bitmap createQRCode(String content, int widthAndHeight)
			throws WriterException {
		// The UTF-8 hint lets non-ASCII content be encoded.
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

		// Width and height are read back from the matrix instead of assuming the requested size.
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);

		// 图像数据转换，使用了矩阵转换
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		int WHITE = Color.rgb(255, 255, 255);
		int BLACK = Color.rgb(0, 0, 0);

		// Pixels are stored row by row at y*width+x. With width 350, the module at x=2, y=1 lands
		// at index 352.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = BLACK;
				} else {
					pixels[y * width + x] = WHITE;
				}
			}
		}

		// 生成二维码图片的格式，使用ARGB_8888
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width because the rows in pixels are packed with no padding.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Stops both the pull-down header and the load-more footer; it runs after every goods-request
	 * outcome.
	 */
	private void onLoad() {
		list_myshop.stopRefresh();
		list_myshop.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Page 1 reloads 2 seconds after the pull is released.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getStoreGoods();
			}
		}, 2000);
	}

	/**
	 * Sends a webpage message using the link, name and QR thumbnail stored by the last share
	 * click. Flag 0 targets a chat session and any other value targets the timeline. The screen
	 * closes after sending.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我也要微购码";
		msg.description = ShopName;
		msg.setThumbImage(qrCodeBitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so each request carries a
		// different one.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
		finish();
	}

	@Override
	public void onLoadMore() {
		// The next page loads 2 seconds after the pull-up.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getStoreGoods_page();
			}

		}, 2000);
	}

	/**
	 * Shared by the header image, which opens a photo-source dialog, and the add button, which
	 * opens the goods form in add mode.
	 */
	private OnClickListener myOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_myshop_tou:
				LayoutInflater inflater = LayoutInflater.from(MyShopActivity.this);
				View dialog_flag0_view = inflater.inflate(
						R.layout.dialog_iflogin, null);
				// 获取自定义Dialog布局中的控件
				TextView dialog_xuanqu = (TextView) dialog_flag0_view
						.findViewById(R.id.dialog_xuanqu);
				TextView dialog_paizhap = (TextView) dialog_flag0_view
						.findViewById(R.id.dialog_paizhap);
				TextView txt_dgil_edt = (TextView) dialog_flag0_view
						.findViewById(R.id.txt_dgil_edt);
				// The dialog offers gallery, camera and cancel, and each choice dismisses it.
				final Dialog builder = new BaseDialog(MyShopActivity.this);
				builder.setContentView(dialog_flag0_view);
				builder.show();
				dialog_xuanqu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用图库程序，开启图库,
						Intent getImg = new Intent();
						getImg.setType("image/*");
						getImg.setAction(Intent.ACTION_GET_CONTENT);
						// The picked image comes back under IMAGE_REQUEST_CODE and goes to
						// cropping.
						startActivityForResult(getImg, IMAGE_REQUEST_CODE);
						builder.dismiss();
					}
				});

				dialog_paizhap.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用系统相机拍照
						Intent getImageByCreate = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The full-size output file DCIM/image.jpg is only requested when external
						// storage is mounted; otherwise the intent has no output extra.
						String sdcardState = Environment.getExternalStorageState();
						if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
							File path = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File file = new File(path, IMAGE_FILE_NAME);
							// 获取原图，保存原图到相册
							getImageByCreate.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
						}
						startActivityForResult(getImageByCreate,
								CAMERA_REQUEST_CODE);
						builder.dismiss();
					}
				});

				txt_dgil_edt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				break;
			case R.id.ret_myshop_tianjia:
				Intent intent = new Intent(MyShopActivity.this,
						ComminfoActivity.class);
				// TAG "5" together with ADD "1" marks add mode, while the edit paths write TAG "1"
				// and ADD "2". commit writes synchronously, so the value is stored before the next
				// screen starts.
				intent.putExtra("TAG", "5");
				SharedPreferences addSharedPreferences = getSharedPreferences("ADD", MODE_PRIVATE);
				Editor addEditor = addSharedPreferences.edit();// 获取编辑器
				addEditor.putString("add", "1");
				addEditor.commit();
				startActivity(intent);
				MyShopActivity.this.overridePendingTransition(
						R.anim.fragment_show_in_right, 0);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Required by OnCancelListener; a cancel needs no handling here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Button index 0 shares to a chat and 1 to the timeline; any other index does nothing.
		switch (whichButton) {
		case 0:
			wechatShare(0);
			break;
		case 1:
			wechatShare(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the outer list field directly, so changes to it appear after notifyDataSetChanged.
	 */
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
			// Returns the position itself, not the goods item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row's views are looked up once and kept in a ViewHolder tag, so a recycled view
			// skips inflation and lookup.
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_myshop, null);
				holder = new ViewHolder();
				holder.shopname = (TextView) convertView
						.findViewById(R.id.txt_item_myshop_shopname);
				holder.pice = (TextView) convertView
						.findViewById(R.id.txt_item_myshop_pice);
				holder.stock = (TextView) convertView
						.findViewById(R.id.txt_item_myshop_kucun);
				holder.image_item_tu = (ImageView) convertView
						.findViewById(R.id.image_item_tu);

				holder.ret_item_myshop_chakan = (RelativeLayout) convertView
						.findViewById(R.id.ret_item_myshop_chakan);
				holder.ret_item_myshop_fenxiang = (RelativeLayout) convertView
						.findViewById(R.id.ret_item_myshop_fenxiang);
				holder.ret_item_myshop_bianji = (RelativeLayout) convertView
						.findViewById(R.id.ret_item_myshop_bianji);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Every bind rewrites all texts, because a recycled view still shows the previous row.
			holder.shopname.setText(list.get(position).goods_name);
			holder.pice.setText("￥" + list.get(position).price);
			holder.stock.setText("库存" + list.get(position).stock);

			// Uses the first of the comma-separated picture names. For example, "a.jpg,b.jpg"
			// gives "a.jpg", and a value with no comma is used whole.
			String image = list.get(position).pictures.split(",")[0];
			System.out.println("我的图片" + image);
			FinalBitmap fb = FinalBitmap.create(MyShopActivity.this);
			// The row image is loaded from PICTURE_HOST followed by that name.
			fb.display(holder.image_item_tu, HttpRequest.PICTURE_HOST + image);

			// The listeners are set again on each bind, so a recycled row acts on its current
			// position.
			holder.ret_item_myshop_chakan
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							intent.setClass(MyShopActivity.this,
									GoodsDetailsActivity.class);
							// The detail screen identifies the goods by its token.
							intent.putExtra("token", list.get(position).token);
							MyShopActivity.this.startActivity(intent);

						}
					});

			holder.ret_item_myshop_fenxiang
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							
							// The sheet appears first, but its buttons can only be tapped after
							// this click finishes filling the share fields below.
							ShareSheet.showSheet(MyShopActivity.this,
									MyShopActivity.this, MyShopActivity.this);

							String token = list.get(position).token;

							ShopName = list.get(position).goods_name;

							try {
								url = "http://wx.shop.example/Home/goods/index/token/"+ token;
								// The QR encodes the token itself at 350 px. If encoding throws,
								// the previous bitmap stays in place.
								qrCodeBitmap = createQRCode(token, 350);
							} catch (WriterException e) {
								e.printStackTrace();
							}

						}
					});

			holder.ret_item_myshop_bianji
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyShopActivity.this,
									ComminfoActivity.class);
							// Edit mode: TOKEN and GOODS_ID identify the goods, TAG "1" is sent,
							// and ADD is set to "2" before starting.
							intent.putExtra("TOKEN", list.get(position).token);
							intent.putExtra("TAG", "1");
							intent.putExtra("GOODS_ID", list.get(position).goods_id);
							SharedPreferences addSharedPreferences = getSharedPreferences("ADD", MODE_PRIVATE);
							Editor addEditor = addSharedPreferences.edit();// 获取编辑器
							addEditor.putString("add", "2");
							addEditor.commit();
							startActivity(intent);
						}
					});

			// Tapping the picture opens the same edit form as the edit button.
			holder.image_item_tu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyShopActivity.this,
							ComminfoActivity.class);
					intent.putExtra("TOKEN", list.get(position).token);
					intent.putExtra("TAG", "1");
					intent.putExtra("GOODS_ID", list.get(position).goods_id);
					SharedPreferences addSharedPreferences = getSharedPreferences("ADD", MODE_PRIVATE);
					Editor addEditor = addSharedPreferences.edit();// 获取编辑器
					addEditor.putString("add", "2");
					addEditor.commit();
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches one row's views, stored as the row's tag.
	 */
	public final class ViewHolder {
		public TextView shopname, pice, stock;
		public ImageView image_item_tu;
		public RelativeLayout ret_item_myshop_chakan, ret_item_myshop_fenxiang,
				ret_item_myshop_bianji;
	}

	// 获取我的SID
	public String getSID() {
		// Returns the stored SID, or the empty string if none is saved.
		SharedPreferences sp = getSharedPreferences("SID", MODE_PRIVATE);
		return sp.getString("SID", "");
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to this screen, reloading page 1 so goods
		// changed elsewhere appear.
		super.onResume();
		getStoreGoods();
		
	}
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system cropper for a square 340×340 crop. With return-data set, the bitmap
		// comes back in the extras under "data", where getImageToView reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery result carries the image URI in its data.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// 判断存储卡是否可以用，可用进行存储
				String sdcardState = Environment.getExternalStorageState();
				if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// 裁剪结果
				if (data != null) {
					getImageToView(data);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示裁剪之后的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// Only updates the header image view with the cropped bitmap; nothing else in this method
		// uses it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			image_myshop_tou.setImageDrawable(drawable);

		}
	}
}
