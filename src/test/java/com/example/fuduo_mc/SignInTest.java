/*
 * Covers the ways into the app against the test server: first-launch routing, the welcome screen's
 * buttons, and WeChat and QQ sign-in, which first registers an unbound account and then signs in
 * bound. It also covers phone login, registration with its code countdown, the agreement text,
 * password reset, each form's local checks, the server's refusals and the form body of a login
 * request. Screens are built fresh through build(), toastAfter() isolates the toast that one
 * action shows, and regist() fills a registration screen up to the point of sending.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.fuduo_mc.wxapi.WXEntryActivity;
import com.sydaria.http.HttpRequestLogin;
import com.sydaria.tools.TencentUIListener;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launches, the welcome screen, WeChat and QQ sign-in, login, registration, agreement, forgot password. */
public class SignInTest extends ServerTest {
	/**
	 * A mobile that no seeded store uses, so the server accepts registering it.
	 */
	private static final String NEW = "13911112222";

	@Test
	public void firstLaunchOpensWelcomeLaterStaysHome() {
		// The first launch finishes and opens the welcome screen; the second stays on the home
		// screen and starts nothing.
		assertTrue(build(MainActivity.class, null).isFinishing());
		assertEquals(Login_PartyActivity.class, next());
		assertFalse(build(MainActivity.class, null).isFinishing());
		assertNull(next());
	}

	@Test
	public void welcomeScreen() {
		Login_PartyActivity w = build(Login_PartyActivity.class, null);
		// lastReq is static, so it is cleared to keep a request left by an earlier test from
		// passing the check.
		WXAPIFactory.lastReq = null;
		click(w, R.id.image_login_party_wx);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
		assertEquals("暂未开放", toastAfter(() -> click(w, R.id.image_login_party_qq)));
		assertEquals("暂未开放", toastAfter(() -> click(w, R.id.image_login_party_webo)));
		click(w, R.id.image_login_party_login);
		assertEquals(LoginActivity.class, next());
		click(build(Login_PartyActivity.class, null), R.id.image_login_party_regist);
		Intent regist = nextIntent();
		assertEquals(RegistActivity.class, shadowOf(regist).getIntentClass());
		// Tag "3" marks a plain phone registration; the WeChat and QQ flows below pass "1" and
		// "2".
		assertEquals("3", regist.getStringExtra("tag"));
	}

	@Test
	public void weChatSignInRegistersThenLogsIn() {
		// The WeChat stub turns these extras into a sign-in reply of type 1 that carries token
		// wx-1, as if WeChat had answered.
		signInRegisterSignIn(() -> build(WXEntryActivity.class, new Intent().putExtra("type", 1).putExtra("token", "wx-1")),
				"1", "该微信号没有注册请注册");
	}

	@Test
	public void weChatPayReplyShowsItsResult() {
		// With no errCode extra the stub sends 0, which the screen reads as success; errCode -2
		// shows the errStr text instead.
		assertEquals("支付成功", text(build(WXEntryActivity.class, new Intent().putExtra("type", 3)), R.id.textview_wxresult));
		Intent failed = new Intent().putExtra("type", 3).putExtra("errCode", -2).putExtra("errStr", "用户取消支付");
		assertEquals("用户取消支付", text(build(WXEntryActivity.class, failed), R.id.textview_wxresult));
	}

	@Test
	public void qqSignInRegistersThenLogsIn() {
		signInRegisterSignIn(() -> {
			Login_PartyActivity w = build(Login_PartyActivity.class, null);
			// The QQ stub never calls back, so the listener is driven by hand, with openid qq-1
			// and the welcome screen as its context.
			TencentUIListener listener = new TencentUIListener();
			listener.context = w;
			listener.onComplete(new JSONObject(Map.of("openid", "qq-1")));
			return w;
		}, "2", "该QQ号没有注册请注册");
	}

	/** An unbound account opens registration (tag, authId), which binds and logs in; then the sign-in is bound. */
	private void signInRegisterSignIn(Supplier<Activity> signIn, String tag, String toast) {
		Activity a = signIn.get();
		waitFor(a::isFinishing);
		// The server has no binding for this account yet, so it hands out an authId, and the
		// sign-in screen finishes, shows the toast and opens registration.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		Intent regist = nextIntent();
		assertEquals(tag, regist.getStringExtra("tag"));
		assertTrue(regist.getStringExtra("authId").length() > 0);
		RegistActivity r = regist(regist, NEW, "123456", null);
		click(r, R.id.btn_regist_regist);
		// Registering with an authId binds it to the new store and logs in, so home opens and a
		// new session id is saved.
		waitFor(r::isFinishing);
		assertEquals(MainActivity.class, next());
		String sid = sid();
		assertNotEquals("", sid);
		assertNotEquals(SEED_SID, sid);
		// Clearing the SID preferences means the second sign-in can get its session only from the
		// binding made above.
		RuntimeEnvironment.getApplication().getSharedPreferences("SID", Context.MODE_PRIVATE).edit().clear().commit();
		a = signIn.get();
		waitFor(a::isFinishing);
		assertEquals(MainActivity.class, next());
		// The same account is now bound, so home opens with the same session id.
		assertEquals(sid, sid());
	}

	@Test
	public void loginRightOpensHomeWrongShowsServerMessage() {
		// The server's message is shown as it comes; a refusal opens nothing and saves no session
		// id.
		assertEquals("密码错误", login("13800000000", "654321"));
		assertNull(next());
		assertEquals("", sid());
		assertEquals("登录成功", login("13800000000", "123456"));
		assertEquals(MainActivity.class, next());
		assertEquals(SEED_SID, sid());
		offline();
		assertEquals("网络连接失败", login("13800000000", "123456"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registerFromWelcomeScreen() {
		click(build(Login_PartyActivity.class, null), R.id.image_login_party_regist);
		RegistActivity r = regist(nextIntent(), NEW, "123456", null);
		assertEquals(RegistAgreementActivity.class, next());
		// Ticking the agreement brings up this register button; before that, btn_regist_regist_1
		// only asks for the tick, as screensCheckBeforeSending shows.
		assertEquals(View.VISIBLE, r.findViewById(R.id.btn_regist_regist).getVisibility());
		// The code button counts down from 60: it reads 30 after 30 s of looper time and returns
		// to its label after 60 s.
		assertEquals("60", text(r, R.id.txt_regist_recode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30", text(r, R.id.txt_regist_recode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", text(r, R.id.txt_regist_recode));
		click(r, R.id.btn_regist_regist);
		waitFor(r::isFinishing);
		// A plain registration finishes without opening home or saving a session; the new account
		// then logs in.
		assertNull(next());
		assertEquals("", sid());
		assertEquals("登录成功", login(NEW, "123456"));
	}

	@Test
	public void agreementShowsItsText() {
		assertTrue(text(build(RegistAgreementActivity.class, null), R.id.txt_registagreement).startsWith("商家注册服务协议"));
	}

	@Test
	public void forgotPasswordSetsNewPassword() {
		click(build(LoginActivity.class, null), R.id.txt_login_zhaohui);
		BackPsdActivity b = build(BackPsdActivity.class, nextIntent());
		type(b, R.id.edt_backpsd_phonenum, "13800000000");
		click(b, R.id.txt_backpsd_recode);
		// Waits until the server holds a code for this mobile; the test then types that code as if
		// it had arrived by text.
		waitFor(() -> server.smsCode("13800000000") != null);
		assertEquals("60", text(b, R.id.txt_backpsd_recode));
		type(b, R.id.edt_backpsd_code, server.smsCode("13800000000"));
		type(b, R.id.edt_backpsd_psd, "654321");
		type(b, R.id.edt_backpsd_qpsd, "654321");
		assertEquals("密码修改成功", toastAfter(() -> click(b, R.id.btn_backpsd_ok)));
		assertTrue(b.isFinishing());
		assertEquals("登录成功", login("13800000000", "654321"));
	}

	@Test
	public void screensCheckBeforeSending() {
		RegistActivity r = build(RegistActivity.class, new Intent().putExtra("tag", "3"));
		assertEquals("手机号不能为空", toastAfter(() -> click(r, R.id.txt_regist_recode)));
		type(r, R.id.edt_regist_phonenum, "1380000000");
		// Ten digits fail the 11-digit length check before any request, so the countdown never
		// starts.
		assertEquals("手机号长度不为11位数字", toastAfter(() -> click(r, R.id.txt_regist_recode)));
		assertEquals("获取验证码", text(r, R.id.txt_regist_recode));
		assertEquals("请您勾选注册协议", toastAfter(() -> click(r, R.id.btn_regist_regist_1)));
		click(r, R.id.chack_regist);
		waitFor(() -> true);
		type(r, R.id.edt_regist_psd, "12345");
		// Passwords of five and of 21 characters both fall outside the 6 to 20 range.
		assertEquals("请您填写6到20位密码", toastAfter(() -> click(r, R.id.btn_regist_regist)));
		type(r, R.id.edt_regist_psd, "123456789012345678901");
		assertEquals("请您填写6到20位密码", toastAfter(() -> click(r, R.id.btn_regist_regist)));

		BackPsdActivity b = build(BackPsdActivity.class, null);
		type(b, R.id.edt_backpsd_phonenum, "1380000000");
		assertEquals("请您填写正确的手机号", toastAfter(() -> click(b, R.id.txt_backpsd_recode)));
		type(b, R.id.edt_backpsd_phonenum, "13800000000");
		type(b, R.id.edt_backpsd_psd, "654321");
		type(b, R.id.edt_backpsd_qpsd, "654321");
		assertEquals("请您填写完整", toastAfter(() -> click(b, R.id.btn_backpsd_ok)));
		type(b, R.id.edt_backpsd_code, "0");
		type(b, R.id.edt_backpsd_qpsd, "654322");
		assertEquals("密码与确认密码不一致", toastAfter(() -> click(b, R.id.btn_backpsd_ok)));
	}

	@Test
	public void screensShowServerRefusals() {
		// Twenty characters is the top of the allowed range, so only the code "0" is left for the
		// server to refuse, and the server's codes are always six digits.
		RegistActivity r = regist(new Intent().putExtra("tag", "3"), NEW, "12345678901234567890", "0");
		assertEquals("验证码错误", toastAfter(() -> click(r, R.id.btn_regist_regist)));
		assertFalse(r.isFinishing());
		BackPsdActivity b = build(BackPsdActivity.class, null);
		type(b, R.id.edt_backpsd_phonenum, "13800000000");
		type(b, R.id.edt_backpsd_code, "0");
		type(b, R.id.edt_backpsd_psd, "654321");
		type(b, R.id.edt_backpsd_qpsd, "654321");
		assertEquals("验证码错误", toastAfter(() -> click(b, R.id.btn_backpsd_ok)));
		assertFalse(b.isFinishing());
	}

	@Test
	public void requestLeavesOutNullFields() {
		HttpRequestLogin request = new HttpRequestLogin();
		request.setMobile("13800000000");
		request.genParams();
		// Only mobile is set, so any field left null is absent from the body rather than sent
		// empty or as "null".
		assertEquals("mobile=13800000000", new String(request.encode(), StandardCharsets.UTF_8));
	}

	/** Fills the registration screen: phone, the texted code (or code), store, password; ticks the agreement. */
	private RegistActivity regist(Intent intent, String mobile, String psd, String code) {
		RegistActivity r = build(RegistActivity.class, intent);
		type(r, R.id.edt_regist_phonenum, mobile);
		click(r, R.id.txt_regist_recode);
		waitFor(() -> server.smsCode(mobile) != null);
		// A null code means the one the server recorded for this mobile.
		type(r, R.id.edt_regist_code, code != null ? code : server.smsCode(mobile));
		type(r, R.id.edt_regist_diannmae, "新开小店");
		type(r, R.id.edt_regist_address, "杭州市滨江区江南大道2号");
		type(r, R.id.edt_regist_phonename, "0571-88880000");
		type(r, R.id.edt_regist_psd, psd);
		type(r, R.id.edt_regist_qpsd, psd);
		click(r, R.id.chack_regist);
		waitFor(() -> true);
		return r;
	}

	/** Logs in on the login screen; returns the message it shows. */
	private static String login(String mobile, String psd) {
		LoginActivity a = build(LoginActivity.class, null);
		type(a, R.id.edt_login_phonenum, mobile);
		type(a, R.id.edt_login_psd, psd);
		return toastAfter(() -> click(a, R.id.btn_login_ok));
	}

	private static String toastAfter(Runnable action) {
		// The reset comes first, so the wait counts only toasts from this action and cannot return
		// an earlier one.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	private static <T extends Activity> T build(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
