/*
 * Every request is first registered as a Task in the static pending list, then runs on a shared
 * four-thread pool. Every callback, success or failure, is posted to the main thread and runs only
 * if take() still removes its Task from that list. So cancelTask and delivery exclude each other
 * under the sPending lock, and a callback runs at most once and never after its cancel. Engines
 * are cached per context, but all of them share one pending list.
 */
package com.lorvotra.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvotra.model.AbstractBaseProtocol;
import com.lorvotra.model.AppModelServerUrlBuilder;
import com.lorvotra.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends every request to the server: the request model's toStringMap() goes as a form to
 * AppModelServerUrlBuilder.getServerURL(action) off the main thread, and the callback is called
 * on the main thread with the packet's extra. Requests are kept under the context that asked for
 * the engine, so cancelTask(context) drops that owner's pending callbacks.
 */
public class ClientEngine {
	private static final String TAG = "ClientEngine";
	private static final int TIMEOUT = 15000;
	/**
	 * Only for this action is the reply's "error" field also read, into polyvErrCode.
	 */
	private static final int POLYV_ACTION = 281;
	/**
	 * Weak keys let an engine go away once its context is collected; getInstance is synchronized
	 * because WeakHashMap is not thread-safe.
	 */
	private static final WeakHashMap<Object, ClientEngine> sEngines = new WeakHashMap<Object, ClientEngine>();
	/**
	 * Shared by all engines and guarded by its own monitor; a Task still in it means its callback
	 * is still owed.
	 */
	private static final List<Task> sPending = new ArrayList<Task>();
	/**
	 * At most four requests are in flight; further ones wait in the executor's queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

	/** Weak, so that the map's value does not keep its own key, the owner, from being freed. */
	private final WeakReference<Object> mOwner;
	/**
	 * Callbacks reach the main thread whatever thread called httpGetRequestEx.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ClientEngine(Object owner) {
		mOwner = new WeakReference<Object>(owner);
	}

	public static synchronized ClientEngine getInstance(Context context) {
		ClientEngine engine = sEngines.get(context);
		if (engine == null) {
			engine = new ClientEngine(context);
			sEngines.put(context, engine);
		}
		return engine;
	}

	public void httpGetRequestEx(final BaseRequestPacket packet, IRequestDataPacketCallback callback) {
		// The owner is captured now, so a later cancelTask(owner) finds this task by identity.
		final Task task = new Task(mOwner.get(), callback);
		// Registered before submitting, so a cancel made right after this call already suppresses
		// the callback.
		synchronized (sPending) {
			sPending.add(task);
		}
		// packet.object must be an AbstractBaseProtocol or null; the form map is built on the
		// caller's thread.
		AbstractBaseProtocol request = (AbstractBaseProtocol) packet.object;
		final Map<String, String> params = request == null ? null : request.toStringMap();
		final String url = AppModelServerUrlBuilder.getServerURL(packet.action);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = post(url, params);
				} catch (Exception e) {
					Log.e(TAG, "action " + packet.action + " failed: " + e);
					// Network errors and non-200 replies land here; a null message becomes "null".
					deliverFailure(task, packet, String.valueOf(e.getMessage()), false);
					return;
				}
				final ResponseDataPacket dataPacket = new ResponseDataPacket();
				try {
					dataPacket.data = new JSONObject(body);
				} catch (JSONException e) {
					// A body that is not JSON goes to onAnylizeFailure with the raw text.
					deliverFailure(task, packet, body, true);
					return;
				}
				// A missing "err" reads as 0; any errCode still reaches onSuccess, so callers must
				// check it.
				dataPacket.errCode = dataPacket.data.optInt("err", 0);
				dataPacket.msg = dataPacket.data.optString("msg", "");
				if (packet.action == POLYV_ACTION) {
					dataPacket.polyvErrCode = dataPacket.data.optInt("error", 0);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// False once cancelTask has removed the task, so a cancelled request stays
						// silent.
						if (take(task)) {
							task.callback.onSuccess(packet.action, dataPacket, packet.extra);
						}
					}
				});
			}
		});
	}

	/** Drops the pending callbacks of every request sent for owner, or with owner as callback. */
	public void cancelTask(Object owner) {
		synchronized (sPending) {
			// Cancelling only drops the callback; a request already running still completes its
			// HTTP call.
			for (Iterator<Task> it = sPending.iterator(); it.hasNext();) {
				Task task = it.next();
				if (task.owner == owner || task.callback == owner) {
					it.remove();
				}
			}
		}
	}

	private void deliverFailure(final Task task, final BaseRequestPacket packet, final String content,
			final boolean analyse) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!take(task)) {
					return;
				}
				if (analyse) {
					task.callback.onAnylizeFailure(packet.action, content, packet.extra);
				} else {
					task.callback.onRequestFailure(packet.action, content, packet.extra);
				}
			}
		});
	}

	/**
	 * Task keeps Object's identity equals, so this returns true for exactly one caller.
	 */
	private static boolean take(Task task) {
		synchronized (sPending) {
			return sPending.remove(task);
		}
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		// Entries with a null key or value are skipped; e.g. {a=1, b="x y"} gives "a=1&b=x+y", in
		// the map's iteration order.
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = form.toString().getBytes("UTF-8");
			// The body length is known in advance, so it is streamed rather than buffered by the
			// connection.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int code = conn.getResponseCode();
			// Any other status, 201 or 204 included, is treated as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}

	private static class Task {
		final Object owner;
		final IRequestDataPacketCallback callback;

		Task(Object owner, IRequestDataPacketCallback callback) {
			this.owner = owner;
			this.callback = callback;
		}
	}
}
