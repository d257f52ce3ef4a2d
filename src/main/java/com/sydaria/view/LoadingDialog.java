/*
 * A dialog styled with loadingDialogStyle showing the view_loading layout; showing and dismissing
 * it are left to callers.
 */
package com.sydaria.view;

import android.app.Dialog;
import android.content.Context;

import com.example.fuduo_mc.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.view_loading);
	}
}
