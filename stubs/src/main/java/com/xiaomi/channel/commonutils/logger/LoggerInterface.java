/*
 * Stand-in for the logger interface of the Xiaomi push SDK (com.xiaomi.channel.commonutils.logger).
 * The SDK has no official Maven artifact and needs the Xiaomi push service on the device and
 * Xiaomi's servers; see com.xiaomi.mipush.sdk.MiPushClient for the stand-in's behaviour.
 */
package com.xiaomi.channel.commonutils.logger;

/**
 * Where the push SDK writes its log lines.
 */
public interface LoggerInterface {
	void setTag(String tag);

	void log(String content);

	void log(String content, Throwable t);
}
