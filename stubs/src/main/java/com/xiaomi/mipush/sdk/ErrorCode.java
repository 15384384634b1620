/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

/**
 * Result codes of push commands.
 */
public class ErrorCode {
	public static final int SUCCESS = 0;
}
