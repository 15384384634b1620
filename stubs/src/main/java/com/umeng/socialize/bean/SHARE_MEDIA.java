/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.bean;

/**
 * Platforms the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
