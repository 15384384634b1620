/*
 * Thin static wrappers over Umeng's MobclickAgent for page timing, session timing and custom
 * events, plus an update check. checkUpdate stores whether a newer version exists in
 * SharedPreferences and broadcasts the outcome. On an available update it shows Umeng's dialog.
 */
package com.lorvotra.util;

import android.content.Context;
import android.content.Intent;

import com.lorvotra.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class UmengAgent {
	static CustomDialog mPDialog;

	/**
	 * Pairs page start with session resume; call the matching onPause with the same name so the
	 * page duration closes.
	 */
	public static void onResume(Context context, String ActivityName) {
		MobclickAgent.onPageStart(ActivityName);
		MobclickAgent.onResume(context); // 统计时长
	}

	public static void onPause(Context context, String ActivityName) {
		MobclickAgent.onPageEnd(ActivityName);
		MobclickAgent.onPause(context);
	}

	/**
	 * Session timing only, with no page name recorded.
	 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context); // 统计时长
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * Page timing only, without touching the session.
	 */
	public static void onResume(String ActivityName) {
		MobclickAgent.onPageStart(ActivityName);
	}

	public static void onPause(String ActivityName) {
		MobclickAgent.onPageEnd(ActivityName);
	}

	public static void onEvent(Context context, String event_ID) {
		MobclickAgent.onEvent(context, event_ID);
	}

	/**
	 * Sends the event with the map's key/value attributes.
	 */
	public static void onEvent(Context context, String event_ID,
			HashMap<String, String> map) {
		MobclickAgent.onEvent(context, event_ID, map);
	}

	public static void onKillProcess(Context context) {
		// 记录 Session 的结束，并将 session 结束前的事件发送到服务器。
		MobclickAgent.onKillProcess(context);
	}

	public static void checkUpdate(final Context context, final boolean isTost) {
		// 自动更新提醒设置
		UmengUpdateAgent.update(context);
		// Allows the check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Automatic popup is off, so the dialog appears only from the listener on status 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 stores true, broadcasts HASNEWVERSION and shows the dialog; 1 stores
				// false and broadcasts NOHASNEWVERSION; any other status changes nothing.
				switch (updateStatus) {
				case 0: // has update
					SharedPreferencesUtil.putValue(context, "has_new_version",
							true);
					context.sendBroadcast(new Intent(
							"com.lorvotra.action.HASNEWVERSION"));
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					SharedPreferencesUtil.putValue(context, "has_new_version",
							false);
					context.sendBroadcast(new Intent(
							"com.lorvotra.action.NOHASNEWVERSION"));
					break;
				}
			}
		});
	}

}
