/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed
 * (status 200).
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Authorization state. Like the real SDK it looks for the platform's access token in the SDK's
 * own preferences, where a sign-in with an identity from the setting stores one.
 */
public class OauthHelper {
	public static final String PREFS = "umeng_socialize";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return !TextUtils.isEmpty(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(platform.name() + "_access_token", null));
	}
}
