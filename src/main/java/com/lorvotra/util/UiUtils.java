package com.lorvotra.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;

import com.lorvotra.R;

import java.util.List;

/**
 * Screen transitions, distance text and small launch helpers shared by the screens.
 */
public class UiUtils {

	/**
	 * Transition after startActivity: the new screen comes in over the old one.
	 */
	public static void LeftIn(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Transition after finish(): the previous screen comes back and the closing one slides out to
	 * the right.
	 */
	public static void rightIn(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * Great-circle distance between two points in degrees, as text: metres below 1 km
	 * (e.g. "850m"), otherwise kilometres with one decimal (e.g. "12.3km").
	 */
	public static String GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		double meters = s * 6378137.0;
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		return String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
	}

	/**
	 * Turns an implicit service intent into an explicit one. The single service of this package
	 * that answers the intent is chosen; when none (or several) answer, the intent is limited to
	 * this package so it still never leaves the app.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		Intent explicitIntent = new Intent(implicitIntent);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(
				implicitIntent, 0);
		if (resolveInfo != null && resolveInfo.size() == 1
				&& resolveInfo.get(0).serviceInfo != null
				&& context.getPackageName().equals(resolveInfo.get(0).serviceInfo.packageName)) {
			ResolveInfo serviceInfo = resolveInfo.get(0);
			explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName,
					serviceInfo.serviceInfo.name));
		} else {
			explicitIntent.setPackage(context.getPackageName());
		}
		return explicitIntent;
	}

	public static int getWidthPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		launchActivityForResult(activity, new Intent(activity, cls), requestCode);
	}

	public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		LeftIn(activity);
	}
}
