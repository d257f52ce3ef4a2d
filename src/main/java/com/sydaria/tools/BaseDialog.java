/*
 * Dialog base that every constructor sets up the same way: no title, not cancellable by back or
 * outside touch, keyboard hidden at start and the window resized for it.
 */
package com.sydaria.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseDialog extends Dialog {
	public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public BaseDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs from each constructor, before any content is set, as requestWindowFeature requires.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void dismiss() {
		try {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when nothing has focus; the catch swallows that, so
			// super.dismiss always runs.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show so the decor view holds the content; each visible EditText then
		// selects all its text on focus.
		ValidateFieldUtils.setEditTextSelectAllOnFocus(getWindow().getDecorView());
	}
}
