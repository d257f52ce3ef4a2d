/*
 * Recursive walks over a view tree that test, collect or configure EditText fields. Visibility is
 * checked on each EditText only, not on its parents, so a visible field inside a hidden container
 * still counts.
 */
package com.sydaria.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidateFieldUtils {

	/**
	 * 
	 * @Description:判断EditText是不是全部空
	 * @param validateFields
	 * @return: boolean
	 */
	public static boolean isAllNull(List<EditText> validateFields) {
		boolean isAllNull = true;
		// A null or empty list returns false rather than true, and this method ignores visibility.
		if (validateFields == null || validateFields.size() == 0) {
			return false;
		}
		for (EditText et : validateFields) {
			if (!StringUtils.isBlank(et.getText().toString())) {
				isAllNull = false;
				break;
			}
		}
		return isAllNull;
	}

	/**
	 * 
	 * @Description:判断EditText是不是全部空
	 * @param view
	 * @return: boolean
	 */
	public static boolean isAllEditTextNull(View view) {
		boolean isAllNull = true;
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				// Each child overwrites the flag and the loop stops at the first non-blank visible
				// field; an empty group, a hidden field or a non-EditText leaf counts as empty.
				isAllNull = isAllEditTextNull(v);
				if (!isAllNull) {
					break;
				}
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			if (edt.getVisibility() == View.VISIBLE && !StringUtils.isBlank(edt.getText().toString())) {
				isAllNull = false;
			}
		}
		return isAllNull;
	}

	/**
	 * 
	 * @Description:返回所有的EditText
	 * @param view
	 * @return: List<EditText>
	 */
	public static List<EditText> getEditText(View view) {
		List<EditText> edtLs = new ArrayList<EditText>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				// Depth first, so fields come back in child-index order through the tree.
				edtLs.addAll(getEditText(v));
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			if (edt.getVisibility() == View.VISIBLE) {
				edtLs.add(edt);
			}
		}
		return edtLs;
	}

	/**
	 * 
	 * @Description:所有EditText 重新获焦点时选取文字
	 * @param view
	 */
	public static void setEditTextSelectAllOnFocus(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			int size = vp.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = vp.getChildAt(i);
				setEditTextSelectAllOnFocus(v);
			}
		} else if (view instanceof EditText) {
			EditText edt = (EditText) view;
			if (edt.getVisibility() == View.VISIBLE) {
				edt.setSelectAllOnFocus(true);
			}
		}
	}
}
