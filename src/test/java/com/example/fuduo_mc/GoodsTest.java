/*
 * Drives the goods screens against the server the tests post to: the details page with its QR
 * code, saving and sharing; adding goods with a camera photo; editing, cancelling and deleting;
 * and adding goods from the album. phone() mounts storage and registers Gallery as the media
 * provider before each test. The photo helper holds the YCFileUpload class lock to decide when an
 * upload may finish, which lets a test tap other slots while the upload is still pending. Server
 * state is checked afterwards through api and newest, which post forms straight to
 * HttpRequest.HOST instead of going through the app.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydaria.tools.HttpRequest;
import com.sydaria.tools.YCFileUpload;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends ServerTest {
	/**
	 * Prefix of the goods page link; the QR code and the WeChat share both carry it with the goods
	 * token appended.
	 */
	static final String LINK = "http://wx.shop.example/Home/goods/index/token/";

	/** The phone: storage mounted, its gallery and media scanner. */
	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Gallery under the media authority, so the app's MediaStore queries and calls
		// reach it.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@Test
	public void goodsDetails() throws Exception {
		Activity a = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("token", "tk1001")).setup().get();
		ListView pictures = a.findViewById(R.id.multiListView1);
		View qrLink = a.findViewById(R.id.txt_gdd_wgm);
		// the last picture at the top, then each row's own picture; the server gives each its own colour
		String want = colour("upload/goods1b.png") + " " + colour("upload/goods1a.png") + " " + colour("upload/goods1b.png");
		// The QR link and the three pictures load independently, so the wait covers both before
		// anything is compared.
		waitFor(() -> qrLink.getVisibility() == View.VISIBLE && want.equals(colours(a, pictures)));
		Thread.sleep(300); // a download that finishes late must not replace a newer picture
		waitFor(() -> true);
		// Compared again after the pause, so a late download that replaced a newer picture would
		// show as a changed colour.
		assertEquals(want, colours(a, pictures));
		assertEquals("五常大米 68.00 5kg/袋 当季新米，颗粒饱满", text(a, R.id.txt_gdd_name) + " " + text(a, R.id.txt_gdd_price) + " "
				+ text(a, R.id.txt_gdd_standard) + " " + text(a, R.id.txt_gdd_descripte));
		qrLink.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView code = dialog.findViewById(R.id.item_dialog_image_erweima);
		// Waits until the code image has been laid out before reading its drawable.
		waitFor(() -> code.getWidth() > 0);
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// Copies the ARGB pixels into an array for zxing's luminance source, from which
		// QRCodeReader reads the encoded text.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The code must hold the goods link with token tk1001 appended.
		assertEquals(LINK + "tk1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
		dialog.findViewById(R.id.item_dialog_save).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片已经保存至"));
		// substring(7) drops the seven-character toast prefix and leaves the saved file's path.
		File png = new File(toast.substring(7));
		// Bytes 1 to 3 of any PNG file read PNG, which shows the saved file really is a PNG.
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, StandardCharsets.ISO_8859_1));
		png.delete();
		// Share to a chat; the request left on WXAPIFactory.lastReq must target a chat session and
		// carry the link and the goods name.
		dialog.findViewById(R.id.item_dialog_fenw).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(LINK + "tk1001 五常大米", req.message.mediaObject.webpageUrl + " " + req.message.description);
		// Sharing also finishes the details activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void addGoodsWithPhoto() throws Exception {
		logIn();
		// TAG 5 without a goods id opens an empty editor for a new item.
		Activity a = Robolectric.buildActivity(ComminfoActivity.class, new Intent().putExtra("TAG", "5")).setup().get();
		fill(a);
		// saving before a picture has uploaded sends nothing
		click(a, R.id.txt_comminfo_ok);
		photo(a, R.id.image_comminfo_tu_1);
		// The cropped bitmap now shows in slot 1.
		assertTrue(shown(a.findViewById(R.id.image_comminfo_tu_1)));
		click(a, R.id.txt_comminfo_ok);
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The store's goods count after the test; an extra item created, for instance by the early
		// save, would make it larger.
		assertEquals(4, JsonParser.parseString(api("getStoreGoods", "sid=1&page=1")).getAsJsonObject().getAsJsonArray("data").size());
		// photo() waited for upload/1000.jpg to be served, and that path is what the new goods
		// records as its only picture.
		assertEquals("新茶 88.00 20 250g/罐 明前龙井 upload/1000.jpg", newest());
	}

	@Test
	public void editAndDeleteGoods() throws Exception {
		logIn();
		// TAG 1 with TOKEN and GOODS_ID opens goods 1 for editing; the same intent is reused for
		// three editors below.
		Intent edit = new Intent().putExtra("TAG", "1").putExtra("TOKEN", "tk1001").putExtra("GOODS_ID", "1");
		Activity a = Robolectric.buildActivity(ComminfoActivity.class, edit).setup().get();
		// Both existing pictures must load into slots 1 and 2 before the form is read.
		waitFor(() -> shown(a.findViewById(R.id.image_comminfo_tu_1)) && shown(a.findViewById(R.id.image_comminfo_tu_2)));
		assertEquals("五常大米 68.00 100 5kg/袋 当季新米，颗粒饱满", text(a, R.id.edt_comminfo_shopname) + " " + text(a, R.id.edt_comminfo_pice)
				+ " " + text(a, R.id.edt_comminfo_num) + " " + text(a, R.id.edt_comminfo_guige) + " " + text(a, R.id.edt_comminfo_shuoming));
		// Only the price changes; every other field keeps what the server sent.
		type(a, R.id.edt_comminfo_pice, "72.00");
		// a new picture for slot 2, while slot 1 is tapped (and its sheet cancelled) before the upload replies
		photo(a, R.id.image_comminfo_tu_2, R.id.image_comminfo_tu_1);
		click(a, R.id.txt_comminfo_ok);
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A second editor on the same goods is changed and then cancelled, so its 1.00 price must
		// never reach the server.
		Activity cancelled = Robolectric.buildActivity(ComminfoActivity.class, edit).setup().get();
		type(cancelled, R.id.edt_comminfo_pice, "1.00");
		click(cancelled, R.id.txt_comminfo_quxiao);
		assertTrue(cancelled.isFinishing());
		JsonObject g = JsonParser.parseString(api("getGoodsInfo", "token=tk1001")).getAsJsonObject().getAsJsonObject("data");
		// The price from the first edit stays, slot 1 keeps its old picture and slot 2 holds the
		// new upload, showing that the cancelled sheet on slot 1 changed nothing.
		assertEquals("72.00 upload/goods1a.png,upload/1000.jpg", g.get("price").getAsString() + " " + g.get("pictures").getAsString());
		// A third editor deletes the goods, after which getGoodsInfo reports it missing.
		Activity b = Robolectric.buildActivity(ComminfoActivity.class, edit).setup().get();
		click(b, R.id.txt_comminfo_del);
		waitFor(b::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(api("getGoodsInfo", "token=tk1001").contains("商品不存在"));
	}

	@Test
	public void addGoodsFromAlbum() throws Exception {
		logIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("ADD", Context.MODE_PRIVATE).edit().putString("add", "1").commit();
		// the gallery's two pictures (its list is Gallery's query)
		for (int i = 1; i <= 2; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Picture i is 300*i by 600, so picture 1 is 300x600 and picture 2 is 600x600; in
			// BitmapCompress 600 > 400 while 600/2 = 300 is not, so both decode with inSampleSize
			// 2.
			ImageIO.write(new BufferedImage(300 * i, 600, BufferedImage.TYPE_INT_RGB), "png", png);
			// The content resolver serves these PNG bytes for media id i, the URI BitmapCompress
			// opens.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i), () -> new ByteArrayInputStream(png.toByteArray()));
		}
		Activity a = Robolectric.buildActivity(ComminfoActivity.class, new Intent().putExtra("TAG", "5")).setup().get();
		click(a, R.id.image_comminfo_tu_1);
		tap("从相册选择");
		// Choosing the album finishes the editor; the album later starts a new one with its picks.
		assertTrue(a.isFinishing());
		// The album is built from the intent the editor started.
		Activity album = Robolectric.buildActivity(PhotoAlbumChoiceActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		GridView grid = album.findViewById(R.id.grid_album);
		// Thumbnails decode asynchronously, so the wait covers both cells' tasks.
		waitFor(() -> grid.getChildCount() == 2 && shown(grid.getChildAt(0).findViewById(R.id.image_album_item))
				&& shown(grid.getChildAt(1).findViewById(R.id.image_album_item)));
		for (int i = 0; i < 2; i++) {
			// Clicks row 0 (id 2) and then row 1 (id 1), in Gallery's row order, and each click
			// must show its tick.
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.image_album_gou).getVisibility());
		}
		click(album, R.id.btn_album_ok);
		Intent chosen = shadowOf(album).getNextStartedActivity();
		// The lists follow click order, id 2 then id 1, with the paths in the same order, under
		// TAG 3.
		assertEquals("3 [2, 1] [/sdcard/DCIM/2.png, /sdcard/DCIM/1.png]", chosen.getStringExtra("TAG") + " "
				+ chosen.getStringArrayListExtra("idList") + " " + chosen.getStringArrayListExtra("pathList"));
		Activity b = Robolectric.buildActivity(ComminfoActivity.class, chosen).setup().get();
		// The editor started with TAG 3 loads both chosen pictures into slots 1 and 2.
		waitFor(() -> shown(b.findViewById(R.id.image_comminfo_tu_1)) && shown(b.findViewById(R.id.image_comminfo_tu_2)));
		fill(b);
		click(b, R.id.txt_comminfo_ok);
		waitFor(b::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Both pictures upload and get 1000 and 1001 in either order, so the pattern accepts
		// either order.
		assertTrue(newest(), newest().matches("新茶 88.00 20 250g/罐 明前龙井 upload/100[01].jpg,upload/100[01].jpg"));
	}

	/** The phone's media store: its gallery lists two pictures, newest first. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the selection and sort order and always returns the same two rows, already in
		 * the id-descending order the album asks for.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection, so the album reads _ID as column 0 and DATA
			// as column 1.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "2", "/sdcard/DCIM/2.png" });
			c.addRow(new Object[] { "1", "/sdcard/DCIM/1.png" });
			return c;
		}

		/** The media scanner, which a camera intent's file is handed to: the file's picture id. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Whatever method or file is passed, the answer is media id 3.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"));
			return b;
		}

		/**
		 * The remaining provider operations return null or 0 and change nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fills all five editor fields with the values newest() later expects back.
	 */
	private static void fill(Activity a) {
		type(a, R.id.edt_comminfo_shopname, "新茶");
		type(a, R.id.edt_comminfo_pice, "88.00");
		type(a, R.id.edt_comminfo_num, "20");
		type(a, R.id.edt_comminfo_guige, "250g/罐");
		type(a, R.id.edt_comminfo_shuoming, "明前龙井");
	}

	/** Taps a picture slot, takes a photo, crops it, taps the slots given, and waits until it has uploaded. */
	private static void photo(Activity a, int slot, int... tappedMeanwhile) {
		click(a, slot);
		tap("拍照");
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera must be started for a result with request code 1.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1", camera.intent.getAction() + " " + camera.requestCode);
		// The camera result carries no data; the app then starts the crop.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop must read DCIM/image.jpg and use request code 2.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image.jpg")) + " 2",
				crop.intent.getData() + " " + crop.requestCode);
		// the upload waits for this lock
		synchronized (YCFileUpload.class) {
			// The 34x34 bitmap comes back as the crop's data extra; its upload cannot finish while
			// this block holds the lock.
			shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888)));
			// These taps happen while the upload is still held, so they land before its reply.
			for (int s : tappedMeanwhile) {
				click(a, s);
				tap("取消");
			}
		}
		// Ends once the server serves the stored upload.
		waitFor(() -> served("upload/1000.jpg"));
		// the upload's callback runs under this lock: once it is free, the picture's path waits on the main looper
		synchronized (YCFileUpload.class) {
		}
		// Gives the posted result time to reach the screen before the caller checks it.
		waitFor(() -> true);
	}

	/** The store's newest goods on the server. */
	private static String newest() throws IOException {
		// Item 0 of page 1 is taken as the newest goods.
		JsonObject g = JsonParser.parseString(api("getStoreGoods", "sid=1&page=1")).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
		String s = "";
		// Joins the six fields in this order with single spaces, e.g. name, price, stock, spec,
		// intro, pictures.
		for (String k : "goods_name price stock specification introduction pictures".split(" ")) {
			// The empty check keeps a space from being put before the first field.
			s += (s.isEmpty() ? "" : " ") + g.get(k).getAsString();
		}
		return s;
	}

	/** The colour the top picture shows, then each row's. */
	private static String colours(Activity a, ListView rows) {
		// Starts with the top picture, then appends each currently shown row's picture.
		StringBuilder s = new StringBuilder(colour(a.findViewById(R.id.goods_image_1)));
		for (int i = 0; i < rows.getChildCount(); i++)
			s.append(' ').append(colour(rows.getChildAt(i).findViewById(R.id.item_image_tututu)));
		return s.toString();
	}

	private static String colour(View image) {
		// Pixel (0,0) as hex with the alpha masked off, or none while no drawable is set.
		return shown(image) ? Integer.toHexString(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff) : "none";
	}

	private static String colour(String path) {
		// Expected colour for a path: the low 24 bits of its hashCode in hex, the same form
		// colour(View) prints.
		return Integer.toHexString(path.hashCode() & 0xffffff);
	}

	private static boolean shown(View image) {
		// An image counts as shown once any drawable is set on it.
		return ((ImageView) image).getDrawable() != null;
	}

	private static boolean served(String path) {
		try {
			// Status 200 for the picture URL means the server now has that file.
			return ((HttpURLConnection) new URL(HttpRequest.PICTURE_HOST + path).openConnection()).getResponseCode() == 200;
		} catch (IOException e) {
			// I/O errors fail the test rather than reading as not yet served.
			throw new AssertionError(e);
		}
	}

	/** Clicks the view of the showing dialog whose text is exactly this. */
	static void tap(String text) {
		ArrayList<View> views = new ArrayList<>();
		// findViewsWithText matches substrings and ignores case, so the loop keeps only an exact
		// match.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			if (((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		// Without an exact match the test fails.
		fail("no " + text);
	}

	/** What the server answers to a store request, as the app would read it. */
	static String api(String func, String form) throws IOException {
		// Posts straight to the endpoint, bypassing the app, to read the server's current state.
		HttpURLConnection c = (HttpURLConnection) new URL(HttpRequest.HOST + "/api/store/" + func).openConnection();
		c.setDoOutput(true);
		// The body is the raw form string, e.g. sid=1&page=1.
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reads the whole reply as UTF-8 text.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
