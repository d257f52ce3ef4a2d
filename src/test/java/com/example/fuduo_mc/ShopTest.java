/*
 * Drives the seller's own-shop screen against the test server on a 4000dp-tall screen, so every
 * list row is laid out and getChildAt reaches it. myShop reads the shop header and goods rows,
 * then adds eight goods so that a pull and the footer page through them. It also opens view and
 * edit for a row, replaces the shop picture through the gallery and crop results, and shares a row
 * to a WeChat chat. shareToTimeline takes the other share choice, and myShopOffline checks that
 * refresh, load-more and a fresh open all end without a network.
 */
package com.example.fuduo_mc;

import static com.example.fuduo_mc.GoodsTest.LINK;
import static com.example.fuduo_mc.GoodsTest.api;
import static com.example.fuduo_mc.GoodsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h4000dp")
public class ShopTest extends ServerTest {
	@Test
	public void myShop() throws Exception {
		logIn();
		Activity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_myshop);
		// The five children are the pull header, the shop's three goods and the more footer; the
		// address is awaited as well, since the header text may fill in apart from the rows.
		waitFor(() -> list.getChildCount() == 5 && !text(a, R.id.txt_myshop_address).isEmpty());
		assertEquals("示例小店 杭州市西湖区文三路1号 0571-88886666", text(a, R.id.txt_myshop_shopname) + " "
				+ text(a, R.id.txt_myshop_address) + " " + text(a, R.id.txt_myshop_shopphone));
		assertEquals("野生蜂蜜 ￥45.00 库存30", row(list, 1));
		// eight more goods on the server: a pull shows the newest ten, the footer loads the eleventh
		for (int i = 1; i <= 8; i++) {
			api("addGoods", "sid=1&goods_name=新品" + i + "&price=9.90&stock=5&pictures=upload/goods2.png");
		}
		// With eleven goods, listed newest first and ten to a page, a pull lays out the header,
		// ten rows and the footer, 12 children, with 新品8 first; the footer then adds the eleventh,
		// the oldest, for 13.
		pull(list);
		later(list, 12);
		assertEquals("新品8 ￥9.90 库存5", row(list, 1));
		list.getChildAt(list.getChildCount() - 1).performClick();
		later(list, 13);
		assertEquals("五常大米 ￥68.00 库存100", row(list, 11));
		// view, edit, add
		list.getChildAt(11).findViewById(R.id.ret_item_myshop_chakan).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName() + " tk1001", next.getComponent().getClassName() + " " + next.getStringExtra("token"));
		list.getChildAt(11).findViewById(R.id.ret_item_myshop_bianji).performClick();
		next = shadowOf(a).getNextStartedActivity();
		// Edit and add both open ComminfoActivity and are told apart by the TAG extra, 1 and 5,
		// and by the add preference read back afterwards, 2 and 1.
		assertEquals("ComminfoActivity 1 tk1001 1 2", started(next) + " " + next.getStringExtra("TOKEN") + " "
				+ next.getStringExtra("GOODS_ID") + " " + add());
		click(a, R.id.ret_myshop_tianjia);
		assertEquals("ComminfoActivity 5 1", started(shadowOf(a).getNextStartedActivity()) + " " + add());
		// shop picture: gallery, then crop
		click(a, R.id.image_myshop_tou);
		tap("从相册选取");
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The gallery pick uses request code 0; its result starts the crop for the same picture
		// under request code 2.
		assertEquals(Intent.ACTION_GET_CONTENT + " 0", pick.intent.getAction() + " " + pick.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(photo + " 2", crop.intent.getData() + " " + crop.requestCode);
		Bitmap cropped = Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The image view shows the very Bitmap object that came back in the crop's data extra, not
		// a copy.
		assertSame(cropped, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_myshop_tou)).getDrawable()).getBitmap());
		// share to a WeChat chat
		list.getChildAt(11).findViewById(R.id.ret_item_myshop_fenxiang).performClick();
		tap("微信好友");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The first share choice sets the chat scene, and the link is LINK followed by the row's
		// token.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(LINK + "tk1001 五常大米",
				req.message.mediaObject.webpageUrl + " " + req.message.description);
		assertTrue(a.isFinishing());
	}

	/** The share sheet's second choice posts to the WeChat timeline. */
	@Test
	public void shareToTimeline() {
		logIn();
		Activity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_myshop);
		waitFor(() -> list.getChildCount() == 5);
		list.getChildAt(2).findViewById(R.id.ret_item_myshop_fenxiang).performClick();
		tap("朋友圈");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(LINK + "tk1002", req.message.mediaObject.webpageUrl);
	}

	/** Offline, a pull and a load-more end, and so does the loading dialog of a shop opened offline. */
	@Test
	public void myShopOffline() {
		logIn();
		Activity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_myshop);
		waitFor(() -> list.getChildCount() == 5);
		offline();
		pull(list);
		list.getChildAt(4).performClick();
		// Three seconds of looper time move past the 2 s delay before the requests go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The header and footer return to their idle labels only when both requests have ended.
		waitFor(() -> "下拉刷新 查看更多".equals(((TextView) list.getChildAt(0)).getText() + " " + ((TextView) list.getChildAt(4)).getText()));
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(MyShopActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/** A refresh or load-more waits 2 s before it asks the server. */
	private static void later(ListView list, int rows) {
		// Three seconds of main-looper time pass the 2 s delay; then both the adapter count and
		// the laid-out children must reach rows, since the reply is posted back from another
		// thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
	}

	private static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		return text(row, R.id.txt_item_myshop_shopname) + " " + text(row, R.id.txt_item_myshop_pice) + " "
				+ text(row, R.id.txt_item_myshop_kucun);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String started(Intent i) {
		// getShortClassName starts with a dot for a class in the app's package, which substring(1)
		// drops; the TAG extra follows it.
		return i.getComponent().getShortClassName().substring(1) + " " + i.getStringExtra("TAG");
	}

	private static String add() {
		// Gives "" when the preference was never written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ADD", Context.MODE_PRIVATE).getString("add", "");
	}
}
