/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed
 * (status 200).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * One share/sign-in service, obtained from UMServiceFactory by descriptor.
 */
public interface UMSocialService {

	SocializeConfig getConfig();

	/**
	 * Content used by the next postShare to the content's platform.
	 */
	void setShareMedia(BaseShareContent content);

	/**
	 * Signs in on the platform. Answers onStart then onComplete with the identity of the setting,
	 * or onCancel without one, on the main looper.
	 */
	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	/**
	 * Reads the signed-in user's profile. Answers onStart then 200 with the identity once signed
	 * in with one, else a non-200 status with no map.
	 */
	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	/**
	 * Shares the content set for the platform: keeps it, then answers onStart and status 200.
	 */
	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
