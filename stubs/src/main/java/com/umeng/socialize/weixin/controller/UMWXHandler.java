/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat sign-in and sharing, to a chat or, after setToCircle(true), to Moments.
 */
public class UMWXHandler extends UMSsoHandler {
	private final String mAppId;
	private final String mAppSecret;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN);
		mAppId = appId;
		mAppSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		mPlatform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
