/*
 * Covers the income screen, card binding and withdrawal against the seeded server, and every test
 * logs in first. The helpers share one pattern: act, then poll with waitFor until a reply from a
 * worker thread has changed the UI. send() resets the toast record before typing, so the toast it
 * returns belongs to that tap, whether the screen raised it or the server did. State carries
 * across screens within a test: a submitted withdrawal changes what the income screen's button
 * shows and does.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Income, the bank card, withdrawing; their checks and the pending withdrawal. */
public class IncomeTest extends ServerTest {
	@Test
	public void income() {
		logIn();
		MyincomeActivity a = Robolectric.buildActivity(MyincomeActivity.class).setup().get();
		waitFor(() -> text(a, R.id.txt_myincome_balance).equals("347.00"));
		assertEquals("100.00", text(a, R.id.txt_myincome_money));
		click(a, R.id.ret_myincome_ok);
		// This activity's shadow records the intents it started, so this is the screen the card
		// row opened.
		assertEquals(BindingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ExtractMoneyActivity.class.getName(), withdrawButton(a).getComponent().getClassName());
		// From here on every request fails, until ServerTest's @After restores the host.
		offline();
		// A fresh activity is built because the failure shows on its initial load.
		Robolectric.buildActivity(MyincomeActivity.class).setup();
		assertEquals("网络连接失败", failed());
	}

	@Test
	public void bankCard() {
		logIn();
		BindingActivity a = card();
		assertEquals("中国工商银行 赵六 ****2233", cardText(a));
		assertFalse(a.findViewById(R.id.edt_bingding_name).isFocusable());
		click(a, R.id.edt_bingding_bank);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView banks = popup.getContentView().findViewById(R.id.list_city_popup);
		waitFor(() -> banks.getAdapter() != null);
		assertEquals(5, banks.getAdapter().getCount());
		// Position 4 is the last of the five banks listed.
		banks.performItemClick(null, 4, 4);
		assertFalse(popup.isShowing());
		// The bound card should combine the bank just picked with the number typed here, as the
		// last line checks.
		assertEquals("绑定成功", send(a, R.id.edt_bingding_numm, "6225880112345678", R.id.txt_bingding_ok));
		assertTrue(a.isFinishing());
		assertEquals("招商银行 赵六 ****5678", cardText(card()));
	}

	@Test
	public void cardTwelveToNineteenDigits() {
		logIn();
		BindingActivity a = card();
		String refused = "请确认银行卡位数在12--19位";
		assertEquals(refused, send(a, R.id.edt_bingding_numm, "62258801123", R.id.txt_bingding_ok));
		assertEquals(refused, send(a, R.id.edt_bingding_numm, "62258801123456789012", R.id.txt_bingding_ok));
		assertEquals("绑定成功", send(a, R.id.edt_bingding_numm, "622588011234", R.id.txt_bingding_ok));
		assertEquals("绑定成功", send(a, R.id.edt_bingding_numm, "6225880112345678901", R.id.txt_bingding_ok));
	}

	@Test
	public void withdrawUnder100() {
		logIn();
		ExtractMoneyActivity a = Robolectric.buildActivity(ExtractMoneyActivity.class).setup().get();
		String refused = "请您输入不小于100元的提现金额";
		// Empty input gets the same refusal as 99, so blank text counts as below the minimum.
		assertEquals(refused, send(a, R.id.edt_extract_money, "", R.id.btn_extract_ok));
		assertEquals(refused, send(a, R.id.edt_extract_money, "99", R.id.btn_extract_ok));
		assertEquals(refused, send(a, R.id.edt_extract_money, "99.5", R.id.btn_extract_ok));
		// a large amount goes to the server, which has no such balance
		assertEquals("余额不足", send(a, R.id.edt_extract_money, "100000000000", R.id.btn_extract_ok));
		// A refused withdrawal keeps the screen open, unlike the successful one in the next test.
		assertFalse(a.isFinishing());
	}

	@Test
	public void withdrawThenButtonBlockedWhilePending() {
		logIn();
		ExtractMoneyActivity a = Robolectric.buildActivity(ExtractMoneyActivity.class).setup().get();
		assertEquals("提现申请已提交", send(a, R.id.edt_extract_money, "100", R.id.btn_extract_ok));
		assertTrue(a.isFinishing());
		MyincomeActivity income = Robolectric.buildActivity(MyincomeActivity.class).setup().get();
		// Polls on the prefix of the pending-withdrawal wording before the full text is compared.
		waitFor(() -> text(income, R.id.btn_myincome_ok).startsWith("您有交易"));
		assertEquals("您有交易正在提现中,提现金额为￥100.00元", text(income, R.id.btn_myincome_ok));
		click(income, R.id.btn_myincome_ok);
		assertEquals("您有提现在处理中 暂时无法提现", ShadowToast.getTextOfLatestToast());
		// While a withdrawal is pending, the tap only toasts and starts nothing.
		assertNull(shadowOf(income).getNextStartedActivity());
	}

	/** Taps withdraw until the withdrawal state has come (till then it does nothing); what it opens. */
	private static Intent withdrawButton(Activity a) {
		// A one-element array lets the lambda hand the intent out, since captured locals must be
		// effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> {
			click(a, R.id.btn_myincome_ok);
			// Each poll taps again, so the first tap after the state arrives is the one whose
			// intent is kept.
			return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	/** The bank card screen once the bound card has come. */
	private static BindingActivity card() {
		BindingActivity a = Robolectric.buildActivity(BindingActivity.class).setup().get();
		waitFor(() -> !text(a, R.id.edt_bingding_bank).isEmpty());
		return a;
	}

	private static String cardText(Activity a) {
		return text(a, R.id.edt_bingding_bank) + " " + text(a, R.id.edt_bingding_name) + " " + text(a, R.id.edt_bingding_numm);
	}

	/** Types a value, taps the button, and gives the toast that answers: the screen's own or the server's. */
	private static String send(Activity a, int field, String value, int button) {
		// Resetting first means a toast from an earlier step cannot satisfy the wait below.
		ShadowToast.reset();
		type(a, field, value);
		click(a, button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
