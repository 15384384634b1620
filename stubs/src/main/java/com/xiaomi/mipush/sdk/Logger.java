/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * The SDK's log sink, set by the app.
 */
public class Logger {
	private static LoggerInterface sLogger;

	public static void setLogger(Context context, LoggerInterface logger) {
		if (logger != null) {
			logger.setTag(context.getPackageName());
		}
		sLogger = logger;
	}

	static void log(String content) {
		LoggerInterface logger = sLogger;
		if (logger != null) {
			logger.log(content);
		}
	}
}
