/*
 * Ships order 110 against the running test server. shipOrder picks a carrier on the list screen
 * that the ship screen opens, submits a waybill number, then reads the tracking record the server
 * built from both. shipFormWithoutCompanyOrNumber shows that a missing carrier or number keeps the
 * screen open with a prompt. Both tests log in first, and ship() passes the order id and order
 * number extras.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shipping a paid order with a company from the server's list, and the form's checks. */
public class ShippingTest extends ServerTest {
	@Test
	public void shipOrder() {
		logIn();
		ActivityController<DelivergoodsActivity> c = ship();
		DelivergoodsActivity a = c.get();
		click(a, R.id.ret_delive_xuan);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The ship screen is stopped as it would be behind the list screen; only the restart and
		// resume below bring it back, and the carrier name is read after that.
		c.pause().stop();
		SelectLogisticsActivity s = Robolectric.buildActivity(SelectLogisticsActivity.class, pick).setup().get();
		ListView lv = s.findViewById(R.id.list_select);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(4, lv.getAdapter().getCount());
		// Position 1 of the four carriers, counted from zero, is the one whose name the ship
		// screen shows afterwards; the tap closes the list screen.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertTrue(s.isFinishing());
		c.restart().resume();
		assertEquals("圆通快递", text(a, R.id.txt_deliver_wuliu));
		type(a, R.id.edt_deliver_danhao, "YT2024051701");
		click(a, R.id.btn_deliver_ok);
		waitFor(a::isFinishing);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		// The parcel screen, as the server answers it, names the company picked
		QueryLogisticsActivity q = Robolectric.buildActivity(QueryLogisticsActivity.class, new Intent().putExtra("order_sn", "202405170110")).setup().get();
		ListView track = q.findViewById(R.id.list_query);
		waitFor(() -> track.getAdapter() != null);
		assertEquals("卖家已发货，圆通快递，运单号：YT2024051701", ((TextView) track.getAdapter().getView(1, null, track).findViewById(R.id.txt_item_query_address)).getText().toString());
	}

	@Test
	public void shipFormWithoutCompanyOrNumber() {
		logIn();
		DelivergoodsActivity a = ship().get();
		type(a, R.id.edt_deliver_danhao, "YT2024051701");
		click(a, R.id.btn_deliver_ok);
		assertEquals("请您填写完整", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the second assertion cannot pass on the leftover one.
		ShadowToast.reset();
		// The carrier is typed straight into its field, so this check sees a carrier with an empty
		// number.
		type(a, R.id.txt_deliver_wuliu, "圆通快递");
		type(a, R.id.edt_deliver_danhao, "");
		click(a, R.id.btn_deliver_ok);
		assertEquals("请您填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** The ship screen of paid order 110, as its details screen opens it. */
	private static ActivityController<DelivergoodsActivity> ship() {
		return Robolectric.buildActivity(DelivergoodsActivity.class, new Intent().putExtra("order_id", "110").putExtra("bianhao", "202405170110")).setup();
	}
}
