package com.lorvotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Helpers for the topic screens: the rows of a list, and what the topic page was sent. */
public final class TopicPages {
	private TopicPages() {
	}

	/** A WebView that keeps every URL and javascript: call it was given. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		public final List<String> loaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	/** The topic page's WebView (R.id.webview) of a screen. */
	public static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	/** Everything the screen's page was sent so far. */
	public static List<String> calls(Activity screen) {
		return ((RecordingWebView) Shadow.extract(web(screen))).loaded;
	}

	/** Waits until the page was sent a call that starts with prefix and contains part; returns it. */
	public static String waitForCall(Activity screen, String prefix, String part) {
		final String[] found = new String[1];
		TestServer.waitFor(() -> {
			for (String c : new ArrayList<String>(calls(screen))) {
				if (c.startsWith(prefix) && c.contains(part)) {
					found[0] = c;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The object the page reaches as window.android. */
	public static Object bridge(Activity screen) {
		return shadowOf(web(screen)).getJavascriptInterface("android");
	}

	/**
	 * The screen's page run in a script engine: topic.js on a bare document, window.android the
	 * screen's own bridge, fed everything the screen sends the page.
	 */
	public static final class Page {
		private static final String DOM = "var window = this, E = {}; window.addEventListener = function () {};"
				+ "var document = {body: {}, getElementById: function (id) { return E[id] || (E[id] = {innerHTML: '',"
				+ " getElementsByTagName: function () { return []; },"
				+ " insertAdjacentHTML: function (w, h) { this.innerHTML += h; }}); }};";
		private final Activity screen;
		private final Scriptable scope;
		private int fed;

		public Page(Activity screen) throws Exception {
			this.screen = screen;
			Context cx = Context.enter();
			try (InputStream in = screen.getAssets().open("topic.js")) {
				cx.setOptimizationLevel(-1);
				scope = cx.initStandardObjects();
				cx.evaluateString(scope, DOM, "dom", 1, null);
				ScriptableObject.putProperty(scope, "android", Context.javaToJS(bridge(screen), scope));
				cx.evaluateString(scope, new String(in.readAllBytes(), StandardCharsets.UTF_8), "topic.js", 1, null);
			} finally {
				Context.exit();
			}
		}

		/** Feeds the page what the screen sent it since, then runs js there; returns its value. */
		public String run(String js) {
			Context cx = Context.enter();
			try {
				cx.setOptimizationLevel(-1);
				for (List<String> sent = calls(screen); fed < sent.size(); fed++) {
					if (sent.get(fed).startsWith("javascript:")) {
						cx.evaluateString(scope, sent.get(fed).substring("javascript:".length()), "call", 1, null);
					}
				}
				return Context.toString(cx.evaluateString(scope, js, "run", 1, null));
			} finally {
				Context.exit();
			}
		}
	}

	/** Tells the screen that its page template finished loading, as the WebView does once. */
	public static void pageLoaded(Activity screen) {
		shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), calls(screen).get(0));
	}

	/** Tells the screen's page listener that the page was scrolled to its bottom. */
	public static void scrolledToBottom(Activity screen) throws Exception {
		java.lang.reflect.Field f = com.lorvotra.widget.CustomWebView.class.getDeclaredField("mScrollInterface");
		f.setAccessible(true);
		((com.lorvotra.widget.CustomWebView.ScrollInterface) f.get(web(screen))).onSChanged(0, 0, 0, 0);
	}

	/** Waits for a list below root to hold a row whose item matches, then taps that row. */
	public static void tapRow(View root, Predicate<Object> item) {
		View row = row(root, item);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int i = list.getPositionForView(row);
		list.performItemClick(row, i, list.getItemIdAtPosition(i));
	}

	/** Waits for a shown row of a list below root whose item matches; returns the row's view. */
	public static View row(View root, Predicate<Object> item) {
		final View[] found = new View[1];
		TestServer.waitFor(() -> {
			for (AdapterView<?> list : lists(root, new ArrayList<AdapterView<?>>())) {
				for (int i = 0; i < list.getCount(); i++) {
					Object o = list.getItemAtPosition(i);
					if (o != null && item.test(o)) {
						found[0] = list.getChildAt(i - list.getFirstVisiblePosition());
						if (found[0] == null) {
							list.setSelection(i);
						}
						return found[0] != null;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
		if (v instanceof AdapterView) {
			out.add((AdapterView<?>) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Asks the stand-in server directly, as another device would: path with key, value pairs. */
	public static JSONObject ask(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().baseUrl() + path + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The token ("uid@raw") of a fresh login of name. */
	public static String token(String name, String password) throws Exception {
		JSONObject o = ask("/pdss/account/login", "account", name, "passwd", password);
		return o.getInt("uid") + "@" + o.getString("token");
	}

	/** The unread notices of a user, as the server counts them. */
	public static int unread(String token) throws Exception {
		return ask("/pdss/remind/noread", "token", token).getInt("noread");
	}
}
