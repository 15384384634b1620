/*
 * Enforces separate maximum lengths on two EditTexts and gates an action view on both being
 * non-empty. On each change it hides the error text, truncates whichever field is over its limit
 * while keeping the cursor in range, and then enables llright and right with the theme color only
 * when both fields hold text, otherwise disabling them and graying right.
 */
package com.lorvotra.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;

public class MaxLengthWatcher implements TextWatcher {
	/**
	 * maxLen limits editText and maxlen2 limits info.
	 */
	private int maxLen = 0;
	private int maxlen2 = 0;
	private EditText editText = null;
	private EditText info = null;
	private LinearLayout llright;
	private TextView right;
	private TextView errTextView;
	private Context context;

	public MaxLengthWatcher(Context context, int maxLen, int maxlen2,
			EditText editText, EditText info, LinearLayout llright,
			TextView right, TextView errText) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.info = info;
		this.llright = llright;
		this.right = right;
		this.context = context;
		this.maxlen2 = maxlen2;
		this.errTextView = errText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any pending error message is hidden as soon as either field is about to change.
		errTextView.setText("");
		errTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are read regardless of which triggered the change, so one watcher instance
		// can be attached to both.
		Editable editable = editText.getText();
		Editable editable2 = info.getText();
		int len = editable.length();
		int len2 = editable2.length();
		int selEndIndex = 0;
		errTextView.setText("");
		errTextView.setVisibility(View.INVISIBLE);
		// setText re-enters this watcher, and the second pass sees exactly maxLen characters, so
		// it stops. Example: maxLen 10, a paste leaves 14 characters with the cursor at 14; the
		// text is cut to 10 and the cursor is clamped to 10.
		if (len > maxLen) {
			selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, maxLen);
			editText.setText(newStr);
			editable = editText.getText();
			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}
		if (len2 > maxlen2) {
			selEndIndex = Selection.getSelectionEnd(editable2);
			String str = editable2.toString();
			// 截取新字符串
			String newStr = str.substring(0, maxlen2);
			info.setText(newStr);
			editable2 = info.getText();
			// 新字符串的长度
			int newLen = editable2.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable2.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable2, selEndIndex);
		}
		// Uses the lengths measured before truncation; either field being empty disables the
		// action.
		if (len != 0 && len2 != 0) {
			llright.setEnabled(true);
			right.setEnabled(true);
			right.setTextColor(context.getResources().getColor(
					R.color.theme_color));
		} else {
			llright.setEnabled(false);
			right.setEnabled(false);
			right.setTextColor(context.getResources().getColor(R.color.gray));
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

}
