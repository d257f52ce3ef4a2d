// Stands in for the QQ SDK's Tencent: no QQ sign-in is started, so nothing comes back.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Empty here; the QQ SDK delivers login results from this call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
