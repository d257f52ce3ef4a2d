/*
 * Shows a toast, choosing short for ms up to 2000 and long above it.
 */
package com.sydaria.tools;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	public static void showToast(Context context, String text, int ms) {
		Toast.makeText(context, text, ms <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
