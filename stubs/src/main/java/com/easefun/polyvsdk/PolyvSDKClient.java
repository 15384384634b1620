/*
 * Stand-in for the Polyv video SDK client (com.easefun.polyvsdk). It is served only from the
 * vendor's own repository, not Maven Central, so it cannot be had. The app only configures it and
 * starts its download service; video data comes through the app's own requests.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Account tokens and download settings of the video service, kept for the process.
 */
public class PolyvSDKClient {
	private static PolyvSDKClient sInstance;

	private String mReadtoken;
	private String mWritetoken;
	private String mPrivatekey;
	private String mUserId;
	private File mDownloadDir;
	private boolean mSign;

	private PolyvSDKClient() {
	}

	public static synchronized PolyvSDKClient getInstance() {
		if (sInstance == null) {
			sInstance = new PolyvSDKClient();
		}
		return sInstance;
	}

	public void setReadtoken(String readtoken) {
		mReadtoken = readtoken;
	}

	public void setWritetoken(String writetoken) {
		mWritetoken = writetoken;
	}

	public void setPrivatekey(String privatekey) {
		mPrivatekey = privatekey;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setDownloadDir(File downloadDir) {
		mDownloadDir = downloadDir;
	}

	/**
	 * Whether requests to the video service are signed with the private key.
	 */
	public void setSign(boolean sign) {
		mSign = sign;
	}

	/**
	 * Starts the app's download service class.
	 */
	public void startService(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}
}
