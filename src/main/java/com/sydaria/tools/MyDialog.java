/*
 * A two-button confirm dialog: the constructor sets the view_my_dialog layout, fills in the
 * message and both button labels, and routes each button's click to the listener together with
 * this dialog. The buttons never close the dialog themselves, so whether it is dismissed is up to
 * the listener.
 */
package com.sydaria.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.fuduo_mc.R;

public class MyDialog extends BaseDialog {
	public interface DialogClickListener {
		void onLeftBtnClick(Dialog dialog);

		void onRightBtnClick(Dialog dialog);
	}

	public MyDialog(Context context, int theme, String content, String leftText, String rightText,
			final DialogClickListener listener) {
		super(context, theme);
		// Set before the findViewById calls, which look up views in this layout.
		setContentView(R.layout.view_my_dialog);
		((TextView) findViewById(R.id.view_dialog_content)).setText(content);
		Button left = (Button) findViewById(R.id.view_dialog_left);
		Button right = (Button) findViewById(R.id.view_dialog_right);
		left.setText(leftText);
		right.setText(rightText);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onLeftBtnClick(MyDialog.this);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onRightBtnClick(MyDialog.this);
			}
		});
	}
}
