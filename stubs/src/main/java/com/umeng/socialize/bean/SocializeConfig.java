/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Per-service settings: the SSO handlers, looked up again by the request code of their
 * authorization activity in onActivityResult.
 */
public class SocializeConfig {
	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
	private boolean mShowToast = true;

	/**
	 * A later handler with the same request code replaces the earlier one.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	/**
	 * The handler registered for this request code, or null when the code is not one of ours.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}

	/**
	 * Turns off the SDK's progress toasts. This stand-in shows none anyway.
	 */
	public void closeToast() {
		mShowToast = false;
	}
}
