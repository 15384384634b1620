package com.lorvotra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvotra.util.Log;

/**
 * Background service the video client starts at launch. It keeps no binding and is not
 * restarted by the system after being killed.
 */
public class PolyvDemoService extends Service {
	private static final String TAG = "PolyvDemoService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "created");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "started " + startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "destroyed");
		super.onDestroy();
	}
}
