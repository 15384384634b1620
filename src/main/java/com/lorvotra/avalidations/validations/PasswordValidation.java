/*
 * Accepts a password of 6 to 16 characters of any kind; empty text gets an entry prompt, and any
 * other refusal gets a length reason.
 */
package com.lorvotra.avalidations.validations;

import android.content.Context;

import com.lorvotra.avalidations.lib.ValidationExecutor;

/**
 * Password: 6 to 16 characters.
 */
public class PasswordValidation extends ValidationExecutor {

	public PasswordValidation() {
	}

	@Override
	public boolean doValidate(Context context, String text) {
		// Both bounds count as valid: 6 and 16 characters pass, while 5 and 17 fail.
		return text != null && text.length() >= 6 && text.length() <= 16;
	}

	@Override
	public String getMessage(Context context, String text) {
		if (text == null || text.length() == 0) {
			return "请输入密码";
		}
		return "密码长度应为6到16位";
	}
}
