package com.lorvotra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app, kept in one private preferences file. A getter returns the
 * default when the key is missing or holds a value of another type.
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "lorvotra_config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		try {
			return getSp(context).getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static int getValue(Context context, String key, int defValue) {
		try {
			return getSp(context).getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		try {
			return getSp(context).getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void putValue(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
