/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Registration and alias. Results reach the app's PushMessageReceiver subclasses, found in the
 * package manager by their {@value PushMessageReceiver#ACTION} intent filter, as explicit
 * broadcasts posted from the main looper.
 */
public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	static final String COMMAND_SET_ALIAS = "set-alias";

	/** Registration id the (absent) push service would hand out; unset means no answer. */
	static final String SETTING_REGID = "lorvotra.stub.mipush.regid";
	private static final String PREFS = "mipush";
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Keeps the app id and key. With a reg id setting the register result follows on the main
	 * looper and the id is stored first, so getRegId already returns it inside onCommandResult.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		final Context app = context.getApplicationContext();
		prefs(app).edit().putString("app_id", appId).putString("app_key", appKey).apply();
		Logger.log("registerPush " + appId);
		final String regId = System.getProperty(SETTING_REGID);
		if (TextUtils.isEmpty(regId)) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				prefs(app).edit().putString("reg_id", regId).apply();
				sendCommandResult(app, COMMAND_REGISTER, regId);
			}
		});
	}

	/**
	 * The registration id, or null before a registration has succeeded.
	 */
	public static String getRegId(Context context) {
		return prefs(context).getString("reg_id", null);
	}

	/**
	 * Binds an alias to this device. Only a registered device gets the set-alias result.
	 */
	public static void setAlias(Context context, final String alias, String category) {
		final Context app = context.getApplicationContext();
		prefs(app).edit().putString("alias", alias).apply();
		if (TextUtils.isEmpty(getRegId(app))) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				sendCommandResult(app, COMMAND_SET_ALIAS, alias);
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void sendCommandResult(Context context, String command, String argument) {
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(argument);
		Intent result = new Intent(PushMessageReceiver.ACTION)
				.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
				.putExtra(PushMessageReceiver.EXTRA_COMMAND, command)
				.putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments)
				.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, (long) ErrorCode.SUCCESS);
		Logger.log(command + " " + argument);
		Intent query = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
			context.sendBroadcast(new Intent(result).setClassName(receiver.activityInfo.packageName,
					receiver.activityInfo.name));
		}
	}
}
