/*
 * Accepts a mobile number of exactly 11 digits that starts with 1; empty text gets an entry
 * prompt, and any other refusal gets a format reason.
 */
package com.lorvotra.avalidations.validations;

import android.content.Context;

import com.lorvotra.avalidations.lib.ValidationExecutor;

/**
 * Mobile number: 11 digits starting with 1.
 */
public class PhoneValidation extends ValidationExecutor {

	public PhoneValidation() {
	}

	@Override
	public boolean doValidate(Context context, String text) {
		// The whole text must match, so "10000000000" passes while a 10-digit number or one
		// containing spaces fails.
		return text != null && text.matches("1\\d{10}");
	}

	@Override
	public String getMessage(Context context, String text) {
		if (text == null || text.length() == 0) {
			return "请输入手机号";
		}
		return "请输入正确的11位手机号";
	}
}
