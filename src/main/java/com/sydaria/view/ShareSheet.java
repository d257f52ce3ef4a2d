/*
 * Reuses ActionSheet.sheet with two share items, so the cancel button and the bottom placement
 * come from there; its listener type adds nothing to ActionSheet's.
 */
package com.sydaria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

// The share sheet: 0 shares to a WeChat chat, 1 to the WeChat timeline.
public class ShareSheet {
	public interface OnActionSheetSelected extends ActionSheet.OnActionSheetSelected {
	}

	public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener) {
		return ActionSheet.sheet(context, actionSheetSelected, cancelListener, "微信好友", "朋友圈");
	}
}
