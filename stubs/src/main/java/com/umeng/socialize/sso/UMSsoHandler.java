/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Single sign-on through one platform's client app. Its request code is the one the client
 * app's result comes back with in onActivityResult.
 */
public abstract class UMSsoHandler {
	private static final int REQUEST_CODE_BASE = 5650;

	protected SHARE_MEDIA mPlatform;
	private boolean mAdded;
	private int mLastResultCode;
	private Intent mLastResult;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	/**
	 * One code per platform, so SocializeConfig.getSsoHandler can find the handler again.
	 */
	public int getRequestCode() {
		return REQUEST_CODE_BASE + mPlatform.ordinal();
	}

	/**
	 * Adds the platform to the SDK's platform list.
	 */
	public void addToSocialSDK() {
		mAdded = true;
	}

	/**
	 * Result of the client app's authorization activity. No such activity is ever started by this
	 * stand-in (sign-in answers cancel), so the result is only kept.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		mLastResultCode = resultCode;
		mLastResult = data;
	}
}
