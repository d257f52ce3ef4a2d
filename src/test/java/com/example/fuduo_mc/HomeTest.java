/*
 * Drives MainActivity against the seeded server in two states. With no stored SID, every home tile
 * raises a login prompt, and its left button opens LoginActivity. With the seed SID, each tile
 * opens its own screen, and a back press only warns. Logging out empties the SID and swaps the two
 * header views back. The @Before here runs after ServerTest's, since JUnit runs superclass @Before
 * methods first.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, logged out and logged in (not the first launch). */
public class HomeTest extends ServerTest {
	/**
	 * The logged-in test pairs index i here with index i of its screens array, so the order
	 * matters.
	 */
	private static final int[] TILES = { R.id.ret_main_dingdan, R.id.ret_main_kehu, R.id.ret_main_shouru, R.id.image_main_myshop };

	@Before
	public void launchedBefore() {
		// A count of 1 makes setup() show the home screen rather than the first-launch path;
		// commit() writes synchronously, so the value is stored before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
	}

	@Test
	public void loggedOutTilesAskToLogIn() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ret_main_zhuxiao_1).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.ret_main_zhuxiao).getVisibility());
		for (int tile : TILES) {
			click(m, tile);
			assertEquals("确定现在登录么?", dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
			assertEquals(LoginActivity.class, next());
		}
	}

	@Test
	public void loggedInTilesOpenScreensAndLogoutClearsSid() {
		logIn();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		View orders = m.findViewById(R.id.ret_main_dingdan);
		// The clicks wait until the orders tile shows the red_kuang background, so the tiles are
		// tapped only once the screen has reached that state.
		waitFor(() -> shadowOf(orders.getBackground()).getCreatedFromResId() == R.drawable.red_kuang);
		Class<?>[] screens = { MyOrderActivity.class, CustomerListActivity.class, MyincomeActivity.class, MyShopActivity.class };
		for (int i = 0; i < TILES.length; i++) {
			click(m, TILES[i]);
			assertEquals(screens[i], next());
		}
		// Clearing toasts first makes the assertion below read the back key's toast, not one left
		// from earlier.
		ShadowToast.reset();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次按下退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		click(m, R.id.ret_main_zhuxiao);
		assertEquals("确定注销当前账号么?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_left).performClick();
		// sid() falls back to an empty string when the key is absent, so this holds whether logout
		// removed the SID or blanked it.
		assertEquals("", sid());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ret_main_zhuxiao_1).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.ret_main_zhuxiao).getVisibility());
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_content)).getText().toString();
	}
}
