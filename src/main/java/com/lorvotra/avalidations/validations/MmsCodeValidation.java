/*
 * Accepts a verification code of 4 to 6 digits; empty text gets an entry prompt, and any other
 * refusal gets a format reason.
 */
package com.lorvotra.avalidations.validations;

import android.content.Context;

import com.lorvotra.avalidations.lib.ValidationExecutor;

/**
 * SMS verification code: 4 to 6 digits.
 */
public class MmsCodeValidation extends ValidationExecutor {

	public MmsCodeValidation() {
	}

	@Override
	public boolean doValidate(Context context, String text) {
		// matches needs the whole text to fit, so "1234" passes while "123" and "12a4" fail.
		return text != null && text.matches("\\d{4,6}");
	}

	@Override
	public String getMessage(Context context, String text) {
		if (text == null || text.length() == 0) {
			return "请输入验证码";
		}
		return "验证码应为4到6位数字";
	}
}
