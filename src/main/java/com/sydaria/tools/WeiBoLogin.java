// Stand-in placeholder: Weibo sign-in is not rebuilt; Login_PartyActivity only constructs this
// (its Weibo button says the feature is not open), so it just keeps the activity.
package com.sydaria.tools;

import android.app.Activity;

public class WeiBoLogin {
	private Activity activity;

	/**
	 * Only stores the activity it is given; constructing it does no other work.
	 */
	public WeiBoLogin(Activity activity) {
		this.activity = activity;
	}
}
