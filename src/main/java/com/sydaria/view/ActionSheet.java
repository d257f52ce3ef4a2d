/*
 * Builds a dialog pinned to the bottom of the window, with one full-width button per item plus a
 * final cancel button, and shows it right away. showSheet offers the album and camera items, and
 * ShareSheet reuses sheet with its own two items.
 */
package com.sydaria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.fuduo_mc.R;

// A bottom sheet of buttons: choice i calls onClick(i); the last button, 取消, cancels it.
public class ActionSheet {
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, OnActionSheetSelected actionSheetSelected,
			OnCancelListener cancelListener) {
		return sheet(context, actionSheetSelected, cancelListener, "从相册选择", "拍照");
	}

	/**
	 * Package-private so ShareSheet can reuse it with other items.
	 */
	static Dialog sheet(Context context, final OnActionSheetSelected selected, OnCancelListener cancelListener,
			final String... items) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Runs items.length + 1 times; the extra pass makes the cancel button, so two items give
		// buttons 0 and 1 plus cancel at index 2.
		for (int i = 0; i <= items.length; i++) {
			// Copied into a final local so each click handler keeps its own index.
			final int which = i;
			Button button = new Button(context);
			button.setText(i < items.length ? items[i] : "取消");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (which < items.length) {
						// dismiss does not fire the cancel listener, so only the cancel button or
						// a back press reaches cancelListener.
						dialog.dismiss();
						selected.onClick(which);
					} else {
						dialog.cancel();
					}
				}
			});
			layout.addView(button, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		dialog.setContentView(layout);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
