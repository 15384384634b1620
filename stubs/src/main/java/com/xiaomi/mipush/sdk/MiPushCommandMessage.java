/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk). It has no official Maven artifact and
 * it needs the Xiaomi push service on the device and Xiaomi's servers. Registration answers
 * from the setting lorvotra.stub.mipush.regid; without it nothing arrives, as with no service.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Result of a command such as register or set-alias.
 */
public class MiPushCommandMessage {
	private final String mCommand;
	private final List<String> mArguments;
	private final long mResultCode;

	MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
		mCommand = command;
		mArguments = arguments;
		mResultCode = resultCode;
	}

	public String getCommand() {
		return mCommand;
	}

	public List<String> getCommandArguments() {
		return mArguments;
	}

	public long getResultCode() {
		return mResultCode;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + mCommand + ", arguments=" + mArguments
				+ ", resultCode=" + mResultCode + "}";
	}
}
