/*
 * Checks the order list, order details, parcel tracking and customers against the seed data. Rows
 * are read by calling the adapter's getView directly rather than through laid-out children. The
 * order list has a pull-to-refresh header at row 0 and a load-more footer at its last row, so
 * positions count both. With a page of ten orders the footer is row 11, and a tab's last order
 * sits at count minus 2. Refreshes and tab switches install a new adapter, so a reply is detected
 * by waiting for the adapter reference to change.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The orders list, an order's details, its parcel, the customers. */
public class OrdersTest extends ServerTest {
	@Test
	public void ordersTabsRefreshLoadMoreOpen() {
		logIn();
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.list_myorder);
		waitFor(() -> lv.getAdapter() != null);
		// Rows 1 and 10 are the first and last of the first page of ten.
		assertEquals("订单编号:202405190112 订单编号:202405100103", rows(lv, R.id.txt_item_myoeder_bainhao, 1, 10));
		// An afternoon order (110, 15:30 in Shanghai) in 24-hour time, as its details show it
		assertEquals("订单编号:202405170110 王五 2024-05-17 15:30", rows(lv, R.id.txt_item_myoeder_bainhao, 3) + " "
				+ rows(lv, R.id.txt_item_myorder_myname, 3) + " " + rows(lv, R.id.txt_item_myorder_time, 3));
		// Clicking the footer at row 11 loads more; 14 rows means 12 orders plus the header and
		// footer.
		lv.getAdapter().getView(11, null, lv).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("订单编号:202405080101", rows(lv, R.id.txt_item_myoeder_bainhao, 12));
		ListAdapter old = lv.getAdapter();
		// Keeps the current adapter so the wait below can tell when the refresh has replaced it.
		pull(lv);
		waitFor(() -> lv.getAdapter() != old);
		// After a refresh the list is back to one page: ten orders plus the header and footer.
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals("订单编号:202405170110 订单编号:202405150108", tab(a, lv, R.id.ret_myorder_wei));
		assertEquals("订单编号:202405140107 订单编号:202405120105", tab(a, lv, R.id.ret_myorder_yifa));
		assertEquals("订单编号:202405110104 订单编号:202405080101", tab(a, lv, R.id.ret_myorder_wancheng));
		// the header is row 0: row 1 opens the tab's first order, its last row the last one
		lv.performItemClick(null, 4, 4);
		assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The intent carries both the numeric id and the order number, the same extras details()
		// below sends.
		assertEquals("104 202405110104", open.getStringExtra("order_id") + " " + open.getStringExtra("order_sn"));
	}

	@Test
	public void ordersWhenTheNetworkFails() {
		logIn();
		offline();
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.list_myorder);
		// the first load fails: no list, the dialog closes; a pull to refresh loads it once back online
		assertEquals("网络连接失败", failed());
		online();
		pull(lv);
		waitFor(() -> lv.getAdapter() != null);
		// The retried pull fills the list with the first page.
		assertEquals(12, lv.getAdapter().getCount());
		// a refresh of the shown list fails: the header stops, and its rows go, leaving the header and
		// the footer, not old rows over an empty list
		offline();
		ShadowToast.reset();
		pull(lv);
		// getView(0) returns the header TextView itself, so its label is read without
		// findViewById.
		assertEquals("网络连接失败 下拉刷新", failed() + " " + ((TextView) lv.getAdapter().getView(0, null, lv)).getText());
		// This counts laid-out children, not adapter rows: only the header and footer remain.
		assertEquals(2, lv.getChildCount());
		// so does a load more
		ShadowToast.reset();
		// Child 1 is now the footer, since no rows lie between it and the header.
		lv.getChildAt(1).performClick();
		assertEquals("网络连接失败 查看更多", failed() + " " + ((TextView) lv.getChildAt(1)).getText());
	}

	@Test
	public void orderDetails() {
		// No SID is stored here; the screen is opened with the order's id and number alone.
		OrderDetailsActivity a = details("110", "202405170110");
		assertEquals("示例小店 订单编号:202405170110 2024-05-17 15:30 王五 13900000003 广州市天河区体育西路1号",
				String.join(" ", text(a, R.id.txt_orderdetails_shopname), text(a, R.id.txt_orderdetails_dingdannum), text(a, R.id.txt_orderdetails_time),
						text(a, R.id.txt_orderdetails_myname), text(a, R.id.txt_orderdetails_phone), text(a, R.id.txt_orderdetails_address)));
		ListView lv = a.findViewById(R.id.list_orderdetails);
		assertEquals("野生蜂蜜 ￥45.00 x1", rows(lv, R.id.txt_item_orderdetails_name, 1) + " " + rows(lv, R.id.txt_item_orderdetails_pice, 1) + " " + rows(lv, R.id.txt_item_orderdetails_num, 1));
		ImageView picture = lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_image_ordertails_tu);
		// The item picture arrives later; the wait only requires that some drawable is set.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals("已付款 发货", shown(a));
		click(a, R.id.btn_orderdetails_ok);
		Intent ship = shadowOf(a).getNextStartedActivity();
		// The shipping screen gets the order number under the key bianhao, not order_sn.
		assertEquals(DelivergoodsActivity.class.getName() + " 110 202405170110", ship.getComponent().getClassName() + " " + ship.getStringExtra("order_id") + " " + ship.getStringExtra("bianhao"));
		a = details("105", "202405120105");
		assertEquals("已发货 查看物流", shown(a));
		click(a, R.id.txt_delivergood_wuliu);
		Intent parcel = shadowOf(a).getNextStartedActivity();
		assertEquals(QueryLogisticsActivity.class.getName() + " 202405120105", parcel.getComponent().getClassName() + " " + parcel.getStringExtra("order_sn"));
		// A completed order offers the same parcel link as a shipped one.
		assertEquals("已完成 查看物流", shown(details("101", "202405080101")));
	}

	@Test
	public void parcelTracking() {
		QueryLogisticsActivity a = Robolectric.buildActivity(QueryLogisticsActivity.class, new Intent().putExtra("order_sn", "202405120105")).setup().get();
		ListView lv = a.findViewById(R.id.list_query);
		waitFor(() -> lv.getAdapter() != null);
		// Row 0 is the header with the carrier name; a count of 4 is that header plus three
		// tracking entries.
		assertEquals("顺丰快递", rows(lv, R.id.txt_headerview_quest, 0));
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("上海浦东营业部派件中 杭州西湖营业部已揽收", rows(lv, R.id.txt_item_query_address, 1, 3));
		assertEquals("2024-05-14 08:45:00", rows(lv, R.id.txt_item_query_time, 1));
		offline();
		Robolectric.buildActivity(QueryLogisticsActivity.class, new Intent().putExtra("order_sn", "202405120105")).setup();
		assertEquals("网络连接失败", failed());
	}

	@Test
	public void customers() {
		logIn();
		CustomerListActivity a = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.list_customer);
		waitFor(() -> lv.getAdapter() != null);
		// Row 0 already holds a customer, so the count of 3 is three customers.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("客户姓名: 张三 订单数量: 5 消费金额 : ￥402.00",
				rows(lv, R.id.item_customer_name, 0) + " " + rows(lv, R.id.item_customer_num, 0) + " " + rows(lv, R.id.item_customer_zong, 0));
	}

	/** Opens a seed order's details as the orders list does and waits for both replies. */
	private static OrderDetailsActivity details(String id, String sn) {
		OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("order_id", id).putExtra("order_sn", sn)).setup().get();
		ListView lv = a.findViewById(R.id.list_orderdetails);
		// Waits for both the goods list and the order fields before returning.
		waitFor(() -> lv.getAdapter() != null && !text(a, R.id.txt_orderdetails_time).isEmpty());
		return a;
	}

	/** The status badge and the buttons the details screen shows. */
	private static String shown(Activity a) {
		String s = "";
		for (int id : new int[] {R.id.image_orderdetails_daifukuan, R.id.image_orderdetails_yifukuan, R.id.image_orderdetails_yifahuo,
				R.id.image_orderdetails_yiwancheng, R.id.txt_delivergood_wuliu, R.id.btn_orderdetails_ok}) {
			View v = a.findViewById(id);
			// Images report their content description and text views their text, so badges and
			// buttons read as one string.
			if (v.getVisibility() == View.VISIBLE)
				s += " " + (v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription());
		}
		return s.trim();
	}

	/** Clicks a tab and gives its first and last order numbers once its reply is shown. */
	private static String tab(Activity a, ListView lv, int id) {
		ListAdapter old = lv.getAdapter();
		click(a, id);
		waitFor(() -> lv.getAdapter() != old);
		// Positions 1 and count minus 2 skip the header and the footer.
		return rows(lv, R.id.txt_item_myoeder_bainhao, 1, lv.getAdapter().getCount() - 2);
	}

	/** The text of a view in the given rows of a list, header and footer counted. */
	private static String rows(ListView lv, int id, int... positions) {
		String s = "";
		// Calling getView with no convert view builds a fresh row each time, so reading a row does
		// not depend on what is laid out.
		for (int p : positions)
			s += " " + ((TextView) lv.getAdapter().getView(p, null, lv).findViewById(id)).getText();
		return s.trim();
	}
}
