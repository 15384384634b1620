/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update). The product is discontinued and was
 * never on Maven Central, and its answer would come from Umeng's update server. No update server
 * exists here, so the check never finds a newer version.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Update check. The answer is posted to the main looper, and the listener, Wi-Fi setting and
 * network state are read when it is delivered: the app calls update() before setting them.
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static final int STATUS_NO = 1;
	private static final int STATUS_NONE_WIFI = 2;
	private static final int STATUS_TIMEOUT = 3;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sListener;

	public static void update(Context context) {
		final Context app = context.getApplicationContext();
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(app);
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	/**
	 * With auto popup on, a found update shows its dialog without the listener's help.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/**
	 * Shows the found version with a dismiss button. A response without an update shows nothing.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(response.version)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Without a network the check times out; in only-Wi-Fi mode off Wi-Fi it is not made; else the
	 * (absent) update server has nothing newer than the installed version.
	 */
	private static void deliver(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		int status;
		if (network == null || !network.isConnected()) {
			status = STATUS_TIMEOUT;
		} else if (sUpdateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
			status = STATUS_NONE_WIFI;
		} else {
			status = STATUS_NO;
		}
		UpdateResponse response = new UpdateResponse(false, installedVersion(context));
		if (UpdateConfig.sDebug) {
			Log.d(TAG, "status " + status + " " + response);
		}
		if (sUpdateAutoPopup) {
			showUpdateDialog(context, response);
		}
		UmengUpdateListener listener = sListener;
		if (listener != null) {
			listener.onUpdateReturned(status, response);
		}
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
