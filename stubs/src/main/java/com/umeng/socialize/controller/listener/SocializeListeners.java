/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize: share and third-party sign-in).
 * The real 4.x UMServiceFactory/UMSocialService API was never published on Maven Central and it
 * needs the WeChat/QQ/Weibo client apps and Umeng's servers, so it cannot be used here. This
 * stand-in signs in with the identity a setting names for the platform (cancel when none is set);
 * a share is kept with its platform, text, title, link and picture, and answered as completed.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Holder of the callback interfaces of UMSocialService.
 */
public class SocializeListeners {

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
