/*
 * Base for the screen tests: each test gets a StoreServer newly started from the seed file and
 * stopped afterwards. Helpers drive views, stored preferences and the shared request host. The
 * host is a static field on HttpRequest, so offline() affects every later request until
 * stopServer() calls online(). A test must therefore switch it before building the activity whose
 * load should fail. Results arrive from worker threads, so waitFor is how tests observe them.
 */
package com.example.fuduo_mc;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sydaria.tools.HttpRequest;

import storeserver.StoreServer;

/** Starts a fresh stand-in store server for each test, on the port of the fuduo.host setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static final String SEED_SID = "1";
	protected StoreServer server;

	@Before
	public void startServer() throws Exception {
		// Only the port of fuduo.host is used; online() restores the same property as the host, so
		// both point at this server.
		int port = URI.create(System.getProperty("fuduo.host")).getPort();
		server = StoreServer.start(port, "stubs/storeserver/seed.json");
	}

	@After
	public void stopServer() {
		server.stop();
		// Restoring the host after every test keeps one test's offline() from leaking into the
		// next.
		online();
	}

	/** Until the test ends, the app's requests go to a port where nothing listens, and fail. */
	protected static void offline() {
		HttpRequest.HOST = "http://127.0.0.1:1";
	}

	/** The app's requests go to the stand-in server again, as the fuduo.host setting says. */
	protected static void online() {
		HttpRequest.HOST = System.getProperty("fuduo.host");
	}

	/** Waits for a request to fail and gives its toast, once the loading dialog is closed. */
	protected static String failed() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// By the time the failure toast appears, the loading dialog must already be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** A downward pull from the top of a pull-to-refresh list, which refreshes it. */
	protected static void pull(ListView list) {
		// Each pair is an action and a y coordinate: down at 10, moves to 60 and 150, up at 150, a
		// pull of 140 pixels.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 150 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
	}

	/** Idles the main looper until the condition holds: replies arrive from worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after eight seconds.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// Idling runs posted callbacks, which is where replies reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short sleep lets worker threads progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The seed's store is logged in, as LoginActivity leaves it. */
	protected static void logIn() {
		// commit() writes synchronously, so the SID is stored before any activity built afterwards
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("SID", Context.MODE_PRIVATE).edit()
				.putString("SID", SEED_SID).commit();
	}

	protected static String sid() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SID", Context.MODE_PRIVATE)
				.getString("SID", "");
	}

	/** The next activity the app started, as its intent or its class. */
	protected static Intent nextIntent() {
		// Each call consumes the intent it returns, so successive calls yield successive started
		// activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Class<?> next() {
		Intent i = nextIntent();
		// Returns null when nothing was started, so comparing against an expected class fails as
		// an assertion.
		return i == null ? null : shadowOf(i).getIntentClass();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
