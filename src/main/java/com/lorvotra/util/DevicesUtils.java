package com.lorvotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device facts sent with client info (id, channel, screen, model, SDK level) and screen-derived
 * sizes used by the lists.
 */
public class DevicesUtils {
	private static final String TAG = "DevicesUtils";
	/** Preference key of the generated id used when the device offers none. */
	private static final String KEY_DEVICE_UUID = "device_uuid";
	/** Manifest meta-data naming the distribution channel. */
	private static final String META_CHANNEL = "UMENG_CHANNEL";

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The channel from the manifest meta-data, or "" when the manifest names none.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(META_CHANNEL) != null) {
				return String.valueOf(meta.get(META_CHANNEL));
			}
		} catch (Exception e) {
			Log.e(TAG, "getChannel", e);
		}
		return "";
	}

	/**
	 * Window size of the activity: "width" and "height" in pixels (Integer values).
	 */
	public static Map<String, Object> getDevicesMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("width", Integer.valueOf(dm.widthPixels));
		map.put("height", Integer.valueOf(dm.heightPixels));
		return map;
	}

	/**
	 * The telephony device id; when it cannot be read (no permission, no phone), ANDROID_ID;
	 * when that is missing too, an id generated once and kept in the preferences.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.e(TAG, "getDeviceId: " + e);
		}
		if (TextUtils.isEmpty(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				Log.e(TAG, "ANDROID_ID: " + e);
			}
		}
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferencesUtil.getValue(context, KEY_DEVICE_UUID, "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtil.putValue(context, KEY_DEVICE_UUID, id);
			}
		}
		return id;
	}

	/** Width of a full-width list image: the window width. */
	public static int getListImageThumbnailWdith(Activity activity) {
		return (Integer) getDevicesMetrics(activity).get("width");
	}

	/** Height of a full-width list image: square, as wide as the window. */
	public static int getListImageThumbnailHeight(Activity activity) {
		return getListImageThumbnailWdith(activity);
	}

	/** Height of a full-width video thumbnail: 16:9 of the window width. */
	public static int getListThumbnailHeight(Activity activity) {
		return getListImageThumbnailWdith(activity) * 9 / 16;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	/**
	 * Root for the app's files, ending with a separator: the external storage when mounted,
	 * otherwise the data directory ("/data/data/"), under which the package directory lives.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * versionName of this package, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			Log.e(TAG, "getVersionName", e);
			return "";
		}
	}

	/** Screen size as "width*height" in pixels, e.g. "1080*1920". */
	public static String getWH(Context context) {
		return getScreenWidth(context) + "*" + getScreenHeight(context);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True for null, empty or blank text. */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
