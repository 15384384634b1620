/*
 * Reports connectivity from the active network only: getActive is shared by both public methods,
 * and getNetworkType maps the connection onto the three NETTYPE constants.
 */
package com.lorvotra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state.
 */
public class NetworkUtil {
	public static final int NETTYPE_NONE = 0;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;

	/**
	 * Returns null when the connectivity service is unavailable, which both callers treat as being
	 * offline.
	 */
	@SuppressWarnings("deprecation")
	private static NetworkInfo getActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActive(context);
		return info != null && info.isConnected();
	}

	/**
	 * NETTYPE_WIFI (1) for Wi-Fi or Ethernet, NETTYPE_MOBILE for any other connection, NETTYPE_NONE
	 * when not connected.
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActive(context);
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		int type = info.getType();
		// Ethernet is grouped with Wi-Fi, so every other connected type, Bluetooth or VPN
		// included, is reported as NETTYPE_MOBILE.
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return NETTYPE_WIFI;
		}
		return NETTYPE_MOBILE;
	}
}
