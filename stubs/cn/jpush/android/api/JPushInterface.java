// Stands in for JPush's JPushInterface: init makes a registration id; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static String registrationId = "";

	/**
	 * Ignores the flag; JPush switches debug logging with it.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		if (registrationId.isEmpty())
			registrationId = UUID.randomUUID().toString();
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}
}
