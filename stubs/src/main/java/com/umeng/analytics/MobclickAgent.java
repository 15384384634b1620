/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics). The 2015-era MobclickAgent is only
 * served today inside the newer umsdk artifacts, which report to Umeng's servers; no run here may
 * contact them. This stand-in keeps the events in memory and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Session, page and event statistics. Each call is appended to an in-memory log as one line,
 * e.g. "onResume MainActivity", "onPageStart Home", "onEvent share_topic {k=v}".
 */
public class MobclickAgent {
	private static final List<String> sEvents = new ArrayList<String>();

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		record("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		record("onPageEnd " + page);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("onEvent " + eventId + " " + map);
	}

	/**
	 * Ends the session. The real SDK sends the pending events here; this one keeps them.
	 */
	public static void onKillProcess(Context context) {
		record("onKillProcess");
	}

	private static synchronized void record(String line) {
		sEvents.add(line);
	}
}
