/*
 * Shows one item's details and offers QR-code sharing for it, keyed by the "token" extra. onCreate
 * registers the share API, reads the screen size, binds the views, then fires two requests. The
 * first fetches the item's name, price, specification, introduction and picture list. The second
 * fetches a flag that shows or hides the txt_gdd_wgm link. Picture names are split on commas,
 * prefixed with the picture host and stored in sList, which MyAdapter renders as a list. Tapping
 * the link builds QR bitmaps and opens a dialog with two share targets, a save-to-storage action
 * and a cancel action.
 */
package com.example.fuduo_mc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sydaria.bean.ShopCommbean;
import com.sydaria.http.HttpRequestgetGoodsInfo;
import com.sydaria.tools.BaseDialog;
import com.sydaria.tools.CustomToast;
import com.sydaria.tools.HttpRequest;
import com.sydaria.view.MultiListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends Activity {

	private TextView txt_gdd_wgm;
	private ImageView img_gdd_back;
	private String token;
	private MultiListView multiListView1;
	/**
	 * Filled only by getGoodsInfo and read directly by MyAdapter. It is appended to and never
	 * cleared, so a second successful load would add the pictures again.
	 */
	private List<String> sList = new ArrayList<String>();
	private MyAdapter myAdapter;
	private TextView txt_gdd_name;
	private TextView txt_gdd_price;
	private TextView txt_gdd_descripte;
	private TextView txt_gdd_standard;
	private FinalBitmap finalBitmap;
	/**
	 * QR of the full item URL, sized to two thirds of the screen width and shown in the dialog.
	 * Null until the link is first tapped.
	 */
	private Bitmap qrCodeBitmap;
	/**
	 * 350-pixel QR of the bare token, used as the share thumbnail. Like qrCodeBitmap, it is only
	 * set once the link has been tapped.
	 */
	private Bitmap bitmap;
	/**
	 * Set from goods_name when the details load. Used as the share description and as the saved
	 * image's file name, and null before the reply arrives.
	 */
	private String ShopName;
	private IWXAPI wxApi;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信的appid
	private String url;
	/**
	 * Screen width in pixels, used to size the dialog QR code.
	 */
	private int width;
	private int height;
	private ImageView goods_image_1;
	private int ratioInt = 0;
	private RelativeLayout reaLay_gdd_lbt;
	private double ratio = 1.8;
	public static Bitmap bimap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_goods_details);
		// 微信分享注册app
		wxApi = WXAPIFactory.createWXAPI(GoodsDetailsActivity.this,
				WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 宽度
		height = metric.heightPixels;
		ratioInt = (int) ratio;
		finalBitmap = FinalBitmap.create(this);
		// viewInit must come before the requests: it reads the token that getGoodsInfo sends and
		// binds the views that both callbacks write to.
		viewInit();
		getGoodsInfo();
		weigou();

	}

	private void getGoodsInfo() {
		HttpRequestgetGoodsInfo getGoodsInfoHttp = new HttpRequestgetGoodsInfo();
		getGoodsInfoHttp.setToken(token);
		getGoodsInfoHttp.genParams();
		FinalHttp finalHttp = new FinalHttp();
		// Only retcode 2000 fills the views. Other codes and parse errors leave the screen with
		// its layout defaults.
		finalHttp.post(getGoodsInfoHttp.getFuncName(), getGoodsInfoHttp,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我的商品详情" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject((String) t);
							int retcode = jsonObject.getInt("retcode");
							if (retcode == 2000) {
								Gson gson = new Gson();
								// The same reply string is parsed a second time, this time by Gson
								// into ShopCommbean, for the nested data fields.
								ShopCommbean bean = gson.fromJson((String) t,
										ShopCommbean.class);
								txt_gdd_name.setText(bean.data.goods_name);
								ShopName = bean.data.goods_name;
								txt_gdd_price.setText(bean.data.price);
								txt_gdd_standard
										.setText(bean.data.specification);
								txt_gdd_descripte
										.setText(bean.data.introduction);
								
								String pictureStr = bean.data.pictures;
								// For example, "a.jpg,b.jpg" becomes two URLs, PICTURE_HOST +
								// "a.jpg" and PICTURE_HOST + "b.jpg". An empty string gives one
								// entry, which is the host alone.
								String[] pictures = pictureStr.split(",");
								for (int i = 0; i < pictures.length; i++) {
									String newStr = HttpRequest.PICTURE_HOST
											+ pictures[i];
									sList.add(newStr);
									System.out.println("我的图片" + newStr);
									System.out.println("我的图片长度"
											+ sList.size());
									// Every pass points the same goods_image_1 view at the current
									// picture, so it is asked for each picture in turn, the last
									// request being the final entry.
									finalBitmap.display(
											goods_image_1,
											sList.get(i));
								}
									// The adapter is built only after the loop, so the list sees
									// every picture at once.
									myAdapter = new MyAdapter(
												GoodsDetailsActivity.this);
									multiListView1.setAdapter(myAdapter);
									myAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	// 微信分享
	private void wechatShare(int flag) {

		// flag 0 sends to a chat session and any other value to the timeline. The page link is
		// url, the description is ShopName and the thumbnail is the 350-pixel token QR. The
		// current time in milliseconds serves as the transaction id. The activity finishes as soon
		// as the request is handed off.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我也要微购码";
		msg.description = ShopName;
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		System.out.println("微信分享" + url + "\n" + ShopName + "\n" + qrCodeBitmap
				+ "\n" + msg);
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		finish();
	}

	public void viewInit() {
		token = getIntent().getStringExtra("token");
		// Same address that the dialog QR code encodes, so the shared link and the scanned code
		// lead to one page.
		url = "http://wx.shop.example/Home/goods/index/token/" + token;
		multiListView1 = (MultiListView) findViewById(R.id.multiListView1);
		txt_gdd_wgm = (TextView) findViewById(R.id.txt_gdd_wgm);
		txt_gdd_wgm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		img_gdd_back = (ImageView) findViewById(R.id.img_gdd_back);
		goods_image_1 = (ImageView) findViewById(R.id.goods_image_1);
		img_gdd_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back does not just pop this screen: it starts MainActivity and then finishes.
				Intent intent = new Intent(GoodsDetailsActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		txt_gdd_name = (TextView) findViewById(R.id.txt_gdd_name);
		txt_gdd_price = (TextView) findViewById(R.id.txt_gdd_price);
		txt_gdd_descripte = (TextView) findViewById(R.id.txt_gdd_descripte);
		txt_gdd_standard = (TextView) findViewById(R.id.txt_gdd_standard);
		txt_gdd_wgm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A fresh dialog view is inflated on every tap, so the bitmaps and listeners below
				// are rebuilt each time.
				LayoutInflater layoutInflater = LayoutInflater
						.from(GoodsDetailsActivity.this);
				View qrView = layoutInflater.inflate(R.layout.item_dialog,
						null);
				ImageView img_qr_cancle = (ImageView) qrView
						.findViewById(R.id.img_qr_cancle);
				RelativeLayout item_dialog_fenw = (RelativeLayout) qrView
						.findViewById(R.id.item_dialog_fenw);
				RelativeLayout item_dialog_fenp = (RelativeLayout) qrView
						.findViewById(R.id.item_dialog_fenp);
				RelativeLayout item_dialog_save = (RelativeLayout) qrView
						.findViewById(R.id.item_dialog_save);
				final ImageView item_dialog_image_erweima = (ImageView) qrView
						.findViewById(R.id.item_dialog_image_erweima);
				try {
					// Size example: a 1080-pixel-wide screen gives (1080 * 2) / 3 = 720, a 720 ×
					// 720 code.
					qrCodeBitmap = createQRCode(
							"http://wx.shop.example/Home/goods/index/token/"
									+ token, (width * 2) / 3); // 第一个内容，第二个size

					item_dialog_image_erweima.setImageBitmap(qrCodeBitmap);
					bitmap = createQRCode(token, 350);
				} catch (WriterException e1) {
					e1.printStackTrace();
				}

				final BaseDialog builder = new BaseDialog(
						GoodsDetailsActivity.this);
				builder.setContentView(qrView);
				builder.show();

				item_dialog_fenw.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builder.dismiss();
						wechatShare(0);
					}
				});
				item_dialog_fenp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builder.dismiss();
						wechatShare(1);
					}
				});

				// 保存二维码图片
				item_dialog_save.setOnClickListener(new OnClickListener() {
					@SuppressLint({ "NewApi", "SdCardPath" })
					@Override
					public void onClick(View arg0) {
						// Saving is attempted only when external storage is mounted. Otherwise a
						// toast reports that no card was found.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File path = new File("/sdcard/FuDuoDuo/");
							if (!path.exists()) {
								path.mkdirs();
							}
							// The file name is the item name plus ".png". If the details have not
							// loaded, it becomes "null.png".
							File imageFile = new File(path, ShopName + ".png");
							FileOutputStream file = null;
							try {
								// Resolving both paths and comparing prefixes rejects names that
								// leave the folder. For example, an item name of "../x" resolves
								// outside FuDuoDuo, throws here and ends in the failure toast.
								String basePath = path.getCanonicalPath()
										+ File.separator;
								if (!imageFile.getCanonicalPath().startsWith(
										basePath)) {
									throw new IOException(imageFile.getPath());
								}
								// Returns false if the file already exists. The stream opened next
								// then overwrites it.
								imageFile.createNewFile();
								file = new FileOutputStream(imageFile);
								// 取二维码控件的绘图缓存，按PNG格式写入文件
								item_dialog_image_erweima
										.setDrawingCacheEnabled(true);
								// The image is taken from the view's drawing cache, so the saved
								// PNG is the QR as drawn on screen, at the view's size.
								Bitmap obmp = Bitmap
										.createBitmap(item_dialog_image_erweima
												.getDrawingCache());
								item_dialog_image_erweima
										.setDrawingCacheEnabled(false);
								// PNG is lossless, so the quality argument of 100 has no effect on
								// the output.
								obmp.compress(Bitmap.CompressFormat.PNG, 100,
										file);
								file.flush();
								file.close();
								CustomToast.showToast(getBaseContext(), "图片已经保存至"
										+ imageFile, 1000);
								Log.i("1", "meicuo");
							} catch (IOException e) {
								CustomToast.showToast(getBaseContext(), "图片保存失败",
										1000);

								e.printStackTrace();
							} finally {
								// Closing again after a successful close does nothing.
								if (file != null) {
									try {
										file.close();
									} catch (IOException e) {
									}
								}
							}
						} else {
							CustomToast.showToast(getBaseContext(),
									"没有检测到内存卡", 1000);

						}
					}
				});

				img_qr_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						builder.dismiss();

					}
				});

			}
		});
	}

	/**
	 * @param content
	 *            二维码内容
	 * @param widthAndHeight
	 *            图片的大小
	 * @return Bitmap
	 * @throws WriterException
	 */
	public static Bitmap createQRCode(String content, int widthAndHeight)
			throws WriterException {
		// The pixel array is filled row-major from the BitMatrix, whose width and height are read
		// back after encoding. For example, in a 350-wide code, module (x=2, y=1) lands at index 1
		// * 350 + 2 = 352. Set modules become black and the rest white.
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		int WHITE = Color.rgb(255, 255, 255);
		int BLACK = Color.rgb(0, 0, 0);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = BLACK;// 设置二维码块的颜色
				} else {
					pixels[y * width + x] = WHITE;// 设置二维码条纹的颜色
				}

			}
		}
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride equal to the width means each matrix row maps to exactly one bitmap row.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}

	private void weigou() {
		FinalHttp finalHttp = new FinalHttp();
		// A data value of 1 shows the link; any other value hides it. Until the reply arrives, or
		// if it fails to parse, the link keeps its layout visibility.
		finalHttp.get(HttpRequest.HOST + "/api/users/miniCodeShow",
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("我的微购码  数据" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject((String) t);
							int miniCodeShow = jsonObject.getInt("data");
							if (miniCodeShow == 1) {
								txt_gdd_wgm.setVisibility(View.VISIBLE);
							} else {

								txt_gdd_wgm.setVisibility(View.GONE);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 自定义适配器
	private class MyAdapter extends BaseAdapter {

		/**
		 * One row per sList entry, each rendering one picture URL. getItem returns the position
		 * and not the URL.
		 */
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return sList.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view and holder are created only when there is none to
			// reuse; otherwise the holder is taken from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_goodsdetails, null);
				holder = new ViewHolder();
				holder.item_image_tututu = (ImageView) convertView
						.findViewById(R.id.item_image_tututu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String image = sList.get(position);
			System.out.println("我的图片数组" + image);
			// FinalBitmap loads the image asynchronously into the recycled ImageView.
			finalBitmap.display(holder.item_image_tututu, image);

			return convertView;
		}

	}

	/**
	 * Caches the row's ImageView so a recycled row needs no new findViewById lookup.
	 */
	public final class ViewHolder {
		public ImageView item_image_tututu;

	}

}
