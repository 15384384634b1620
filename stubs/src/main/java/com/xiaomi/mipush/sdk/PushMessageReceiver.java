/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's push receiver, declared in the manifest with an intent filter for
 * {@value #ACTION}. The broadcast carries the event in extras:
 * <ul>
 * <li>"mipush_type" = "command": "command" (String), "command_arguments" (ArrayList of String),
 * "result_code" (long) -> onCommandResult;</li>
 * <li>"mipush_type" = "message" or "clicked": "extra" (Bundle of String values), "notified"
 * (boolean) -> onReceiveMessage or onNotificationMessageClicked.</li>
 * </ul>
 * The default callbacks do nothing; the app overrides the ones it handles.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA_TYPE = "mipush_type";
	static final String TYPE_COMMAND = "command";
	static final String TYPE_MESSAGE = "message";
	static final String TYPE_CLICKED = "clicked";
	static final String EXTRA_COMMAND = "command";
	static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
	static final String EXTRA_RESULT_CODE = "result_code";
	static final String EXTRA_EXTRA = "extra";
	static final String EXTRA_NOTIFIED = "notified";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		if (TYPE_COMMAND.equals(type)) {
			List<String> arguments = intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS);
			onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
					arguments, intent.getLongExtra(EXTRA_RESULT_CODE, -1)));
		} else if (TYPE_MESSAGE.equals(type) || TYPE_CLICKED.equals(type)) {
			Map<String, String> extra = new HashMap<String, String>();
			Bundle bundle = intent.getBundleExtra(EXTRA_EXTRA);
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					extra.put(key, bundle.getString(key));
				}
			}
			MiPushMessage message = new MiPushMessage(extra, intent.getBooleanExtra(EXTRA_NOTIFIED, false));
			if (TYPE_CLICKED.equals(type)) {
				onNotificationMessageClicked(context, message);
			} else {
				onReceiveMessage(context, message);
			}
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
