/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Text, title, link and picture of a share to one platform.
 */
public abstract class BaseShareContent {
	private final SHARE_MEDIA mPlatform;
	String mContent;
	String mTitle;
	String mTargetUrl;
	UMImage mImage;

	protected BaseShareContent(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	/**
	 * The platform this content is shared to; UMSocialService keeps one content per platform.
	 */
	public SHARE_MEDIA getTargetPlatform() {
		return mPlatform;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public void setShareMedia(UMImage image) {
		mImage = image;
	}

	public String getShareContent() {
		return mContent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public UMImage getShareMedia() {
		return mImage;
	}
}
