/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * A pushed message: its key/value extras and whether it was shown as a notification.
 */
public class MiPushMessage {
	private final Map<String, String> mExtra;
	private final boolean mNotified;

	MiPushMessage(Map<String, String> extra, boolean notified) {
		mExtra = extra;
		mNotified = notified;
	}

	public Map<String, String> getExtra() {
		return mExtra;
	}

	public boolean isNotified() {
		return mNotified;
	}

	@Override
	public String toString() {
		return "MiPushMessage{extra=" + mExtra + ", notified=" + mNotified + "}";
	}
}
