/*
 * Stores one boolean per screen class name in a private preferences file; a flag that was never
 * set reads as false.
 */
package com.lorvotra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which screens have shown their first-use guide, by class name.
 */
public class MyPreferences {
	private static final String FILE_NAME = "guide";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean activityIsGuided(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		return getSp(context).getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		if (context == null || className == null) {
			return;
		}
		// commit writes synchronously, so the guide flag is already saved when this method
		// returns.
		getSp(context).edit().putBoolean(className, true).commit();
	}
}
