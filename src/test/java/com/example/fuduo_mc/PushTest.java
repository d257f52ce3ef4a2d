/*
 * Sends the broadcast JPush uses for a custom message and captures System.out to check what the
 * receiver printed. It checks the txt extra and the nested type.status extra. printedFor swaps
 * stdout for a UTF-8 buffer, sends the broadcast, and idles the main looper so it is delivered. It
 * restores stdout in a finally block, even when delivery throws. No server is needed, so the class
 * runs on Robolectric directly rather than extending ServerTest.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A JPush message with extras, broadcast as JPush sends it, reaches TestReciever, which prints what it read. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void pushExtrasReachReceiver() {
		String printed = printedFor("{\"txt\":\"您有新的订单\",\"type\":{\"status\":\"2\"}}");
		assertTrue(printed, printed.contains("输出的txt为：您有新的订单"));
		// The trailing newline pins the status to exactly 2; without a type object the second case
		// prints null.
		assertTrue(printed, printed.contains("解析得到的status为：2\n"));
		printed = printedFor("{\"txt\":\"您有新的订单\"}");
		assertTrue(printed, printed.contains("输出的txt为：您有新的订单"));
		assertTrue(printed, printed.contains("解析得到的status为：null\n"));
	}

	/** Broadcasts a push with these extras as JPush sends it; returns what the app printed. */
	private static String printedFor(String extras) {
		Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.example.fuduo_mc")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush and UTF-8 let the Chinese text read back unchanged from the buffer.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			RuntimeEnvironment.getApplication().sendBroadcast(push);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(stdout);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
