/*
 * Builds MainActivity the way a launch would, and if it started another activity, builds that one
 * from the same intent. It then prints the final activity's class name and every visible non-empty
 * text in view-tree order, depth first, so the output reads like the screen from top to bottom of
 * the hierarchy.
 */
package com.example.fuduo_mc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stand-in store server with its seed, then the LAUNCHER activity as
 * Android starts it, following the screen it opens, and the texts that screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends ServerTest {
	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the first started activity is followed; anything that one starts in turn is not.
		if (next != null) {
			activity = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
		}
		waitFor(() -> true);
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * A view that is not VISIBLE is skipped together with all its children, so texts inside hidden
	 * containers are not printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank labels and empty fields add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
