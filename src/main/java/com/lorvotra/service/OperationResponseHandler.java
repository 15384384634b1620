package com.lorvotra.service;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lorvotra.util.Log;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Response handler that carries the objects of one operation (for example the topic being sent)
 * and gets the reply as text together with them. Callbacks run on the given Looper.
 */
public abstract class OperationResponseHandler extends AsyncHttpResponseHandler {
	private static final String TAG = "OperationResponseHandler";
	private Object[] classes;

	public OperationResponseHandler(Looper looper, Object... classes) {
		super(looper);
		this.classes = classes;
	}

	/**
	 * The request succeeded; content is the reply body ("" when there is none). An exception
	 * thrown here is reported through onFailure with the same status and content.
	 */
	public abstract void onSuccess(int statusCode, String content, Object[] classes) throws Exception;

	/**
	 * The request failed; content is the reply body, or the error message when no body came.
	 */
	public abstract void onFailure(int statusCode, String content, Object[] classes);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		String content = decode(body);
		try {
			onSuccess(statusCode, content, classes);
		} catch (Exception e) {
			Log.e(TAG, "onSuccess failed", e);
			onFailure(statusCode, content, classes);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		String content = body != null ? decode(body) : (error != null ? String.valueOf(error.getMessage()) : "");
		Log.e(TAG, "request failed: " + statusCode + " " + content);
		onFailure(statusCode, content, classes);
	}

	private String decode(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			String text = new String(body, getCharset());
			if (text.startsWith(UTF8_BOM)) {
				text = text.substring(1);
			}
			return text;
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
