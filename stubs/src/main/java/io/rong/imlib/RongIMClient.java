/*
 * Stand-in for RongCloud IM 2.x (io.rong.imkit / io.rong.imlib). The 2.x API was shipped as source
 * modules, never on Maven Central, and IMLib needs its native library and RongCloud's servers.
 * connect answers from the setting lorvotra.stub.rong.userid.
 */
package io.rong.imlib;

/**
 * Holder of the connection callback and its error codes.
 */
public class RongIMClient {

	private RongIMClient() {
	}

	/**
	 * Error of a failed connect.
	 */
	public enum ErrorCode {
		/** The IM server could not be reached. */
		RC_NET_UNAVAILABLE(30002);

		private final int mValue;

		ErrorCode(int value) {
			mValue = value;
		}

		@Override
		public String toString() {
			return name() + "(" + mValue + ")";
		}
	}

	/**
	 * Outcome of RongIM.connect, delivered on the main looper.
	 */
	public static abstract class ConnectCallback {
		/** The token was refused (here: empty). */
		public abstract void onTokenIncorrect();

		/** Connected as this user id. */
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
