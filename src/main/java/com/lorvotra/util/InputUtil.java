package com.lorvotra.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers for a given EditText.
 */
public class InputUtil {

	public static void HideKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void ShowKeyboard(EditText v) {
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * status "open" shows the keyboard for v, "close" hides it; other values do nothing.
	 */
	public static void KeyBoard(EditText v, String status) {
		if ("open".equals(status)) {
			ShowKeyboard(v);
		} else if ("close".equals(status)) {
			HideKeyboard(v);
		}
	}
}
