/*
 * Stand-in for RongCloud IM 2.x (io.rong.imkit / io.rong.imlib). The 2.x API was shipped as source
 * modules, never on Maven Central, and IMLib needs its native library and RongCloud's servers.
 * connect answers from the setting lorvotra.stub.rong.userid; startPrivateChat keeps the
 * conversation it opened.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

/**
 * The IM kit: null from getInstance until init, one instance after.
 */
public class RongIM {
	/** User id the (absent) IM server would answer a connect with; unset means unreachable. */
	static final String SETTING_USERID = "lorvotra.stub.rong.userid";

	private static RongIM sInstance;
	private String[] mPrivateChat;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private RongIM() {
	}

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new RongIM();
		}
	}

	public static synchronized RongIM getInstance() {
		return sInstance;
	}

	/**
	 * An empty token is refused; otherwise the user id setting answers onSuccess, and without it
	 * the server is unreachable.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final String userId = System.getProperty(SETTING_USERID);
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else if (!TextUtils.isEmpty(userId)) {
					callback.onSuccess(userId);
				} else {
					callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
				}
			}
		});
	}

	/**
	 * Opens the private conversation with the target user under the title. There is no chat
	 * screen here, so it keeps the conversation and starts no intent.
	 */
	public synchronized void startPrivateChat(Context context, String targetUserId, String title) {
		mPrivateChat = new String[] {targetUserId, title};
	}

	/**
	 * The private conversation opened last, as {target user id, title}, or null (read by tests;
	 * the app never reads it).
	 */
	public synchronized String[] getPrivateChat() {
		return mPrivateChat;
	}
}
