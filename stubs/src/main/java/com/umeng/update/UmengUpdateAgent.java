/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update). The product is discontinued and was
 * never on Maven Central, and its answer would come from Umeng's update server. No update server
 * exists here: the check finds a newer version only when the setting lorvotra.stub.update.version
 * names one.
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
	/** The version the (absent) update server offers; unset means it offers none. */
	static final String SETTING_VERSION = "lorvotra.stub.update.version";
	private static final int STATUS_YES = 0;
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
	 * Without a network the check times out; in only-Wi-Fi mode off Wi-Fi it is not made; else
	 * there is an update when the offered version is newer than the installed one.
	 */
	private static void deliver(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		String offered = System.getProperty(SETTING_VERSION);
		String installed = installedVersion(context);
		int status;
		if (network == null || !network.isConnected()) {
			status = STATUS_TIMEOUT;
		} else if (sUpdateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
			status = STATUS_NONE_WIFI;
		} else {
			status = isNewer(offered, installed) ? STATUS_YES : STATUS_NO;
		}
		UpdateResponse response = status == STATUS_YES ? new UpdateResponse(true, offered)
				: new UpdateResponse(false, installed);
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

	/** Compares dotted numbers part by part: "2.10" is newer than "2.9". */
	private static boolean isNewer(String offered, String installed) {
		if (offered == null || installed == null) {
			return false;
		}
		String[] a = offered.trim().split("\\.");
		String[] b = installed.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
