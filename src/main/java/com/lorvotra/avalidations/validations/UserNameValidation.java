/*
 * Accepts any user name that is not empty; because EditTextValidator passes trimmed text, blanks
 * alone are refused, and every refusal shows the same entry prompt.
 */
package com.lorvotra.avalidations.validations;

import android.content.Context;

import com.lorvotra.avalidations.lib.ValidationExecutor;

/**
 * User name (or account): must not be empty.
 */
public class UserNameValidation extends ValidationExecutor {

	public UserNameValidation() {
	}

	@Override
	public boolean doValidate(Context context, String text) {
		return text != null && text.length() > 0;
	}

	@Override
	public String getMessage(Context context, String text) {
		return "请输入用户名";
	}
}
