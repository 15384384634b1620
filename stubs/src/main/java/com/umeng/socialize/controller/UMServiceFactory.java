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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hands out one service per descriptor: the same descriptor always gives the same instance.
 */
public class UMServiceFactory {
	/** Status of a completed share. */
	static final int ST_CODE_SUCCESSED = 200;
	/** Status of a profile request for a platform with no stored authorization. */
	static final int ST_CODE_NO_OAUTH = -101;
	/** Status of a profile request that got no answer from a server. */
	static final int ST_CODE_NO_RESPONSE = -103;

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();
	private static final List<Share> sShares = new ArrayList<Share>();

	/** One completed share: the platform and the content set for it (null where none was). */
	public static final class Share {
		public final SHARE_MEDIA platform;
		public final String text, title, link, image;

		Share(SHARE_MEDIA platform, BaseShareContent content) {
			this.platform = platform;
			text = content == null ? null : content.getShareContent();
			title = content == null ? null : content.getTitle();
			link = content == null ? null : content.getTargetUrl();
			image = content == null || content.getShareMedia() == null ? null : content.getShareMedia().toString();
		}
	}

	/** The shares made so far, oldest first. */
	public static synchronized List<Share> getShares() {
		return new ArrayList<Share>(sShares);
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return getUMSocialService(descriptor, RequestType.SOCIAL);
	}

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new Service(descriptor);
			sServices.put(descriptor, service);
		}
		return service;
	}

	/**
	 * The identity that the setting lorvotra.stub.umeng.&lt;platform&gt; (weixin, sina, qzone...)
	 * names as "uid,access_token,name,avatar", under the keys the platforms answer with; null
	 * when it is not set.
	 */
	static Bundle identity(SHARE_MEDIA platform) {
		String value = System.getProperty("lorvotra.stub.umeng." + platform.name().toLowerCase(Locale.ROOT), "");
		String[] parts = value.split(",", -1);
		if (parts.length < 2 || parts[0].isEmpty()) {
			return null;
		}
		Bundle b = new Bundle();
		b.putString("uid", parts[0]);
		b.putString("openid", parts[0]);
		b.putString("access_token", parts[1]);
		b.putString("screen_name", parts.length > 2 ? parts[2] : "");
		b.putString("profile_image_url", parts.length > 3 ? parts[3] : "");
		return b;
	}

	/**
	 * Every answer is posted to the main looper, as the real SDK answers after its own activity
	 * or request returns.
	 */
	private static class Service implements UMSocialService {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final SocializeConfig mConfig = new SocializeConfig();
		private final SocializeEntity mEntity;
		private final Map<SHARE_MEDIA, BaseShareContent> mContents =
				new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

		Service(String descriptor) {
			mEntity = new SocializeEntity(descriptor);
		}

		@Override
		public SocializeConfig getConfig() {
			return mConfig;
		}

		@Override
		public void setShareMedia(BaseShareContent content) {
			mContents.put(content.getTargetPlatform(), content);
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			// The identity the setting names signs in; without one the user can only back out.
			final Bundle identity = identity(platform);
			if (identity != null) {
				context.getSharedPreferences(OauthHelper.PREFS, Context.MODE_PRIVATE).edit()
						.putString(platform.name() + "_access_token", identity.getString("access_token")).commit();
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(platform);
					if (identity != null) {
						listener.onComplete(identity, platform);
					} else {
						listener.onCancel(platform);
					}
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			boolean signedIn = OauthHelper.isAuthenticated(context, platform);
			final Bundle identity = signedIn ? identity(platform) : null;
			final int status = identity != null ? 200 : signedIn ? ST_CODE_NO_RESPONSE : ST_CODE_NO_OAUTH;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					Map<String, Object> info = null;
					if (identity != null) {
						info = new HashMap<String, Object>();
						for (String key : identity.keySet()) {
							info.put(key, identity.get(key));
						}
					}
					listener.onComplete(status, info);
				}
			});
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			final Share share = new Share(platform, mContents.get(platform));
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					synchronized (UMServiceFactory.class) {
						sShares.add(share);
					}
					listener.onComplete(platform, ST_CODE_SUCCESSED, mEntity);
				}
			});
		}
	}
}
