/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation). The served AAR carries
 * jni/<abi>/libtencentloc.so, Android (bionic) libraries a desktop JVM cannot load, and its fixes
 * come from Tencent's servers. This stand-in reports the fix in the setting lorvotra.stub.location.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Delivers a fix every request interval, from a main-looper handler, until removeUpdates. The fix
 * is read from the setting "lat,lng,province,city" (e.g. "23.13,113.26,广东省,广州市") at each tick;
 * when the setting is absent there is no fix and the updates stop.
 */
public class TencentLocationManager {
	static final String SETTING_LOCATION = "lorvotra.stub.location";

	private static TencentLocationManager sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TencentLocationListener mListener;
	private long mInterval;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			TencentLocationListener listener = mListener;
			String setting = System.getProperty(SETTING_LOCATION);
			if (listener == null || TextUtils.isEmpty(setting)) {
				return;
			}
			// Scheduled before delivery, so a removeUpdates inside the callback cancels it.
			mHandler.postDelayed(this, mInterval);
			listener.onLocationChanged(parse(setting), 0, "");
		}
	};

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TencentLocationManager();
		}
		return sInstance;
	}

	/**
	 * Replaces any earlier request. Returns 0 (registered); the first fix is posted at once.
	 */
	public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
		mHandler.removeCallbacks(mTick);
		mListener = listener;
		mInterval = request.mInterval;
		mHandler.post(mTick);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		if (listener == null || listener == mListener) {
			mListener = null;
			mHandler.removeCallbacks(mTick);
		}
	}

	private static TencentLocation parse(String setting) {
		String[] parts = setting.split(",");
		if (parts.length != 4) {
			throw new IllegalArgumentException(SETTING_LOCATION + " must be lat,lng,province,city: " + setting);
		}
		return new Fix(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
				parts[2].trim(), parts[3].trim());
	}

	private static class Fix implements TencentLocation {
		private final double mLatitude;
		private final double mLongitude;
		private final String mProvince;
		private final String mCity;

		Fix(double latitude, double longitude, String province, String city) {
			mLatitude = latitude;
			mLongitude = longitude;
			mProvince = province;
			mCity = city;
		}

		@Override
		public double getLatitude() {
			return mLatitude;
		}

		@Override
		public double getLongitude() {
			return mLongitude;
		}

		@Override
		public String getProvince() {
			return mProvince;
		}

		@Override
		public String getCity() {
			return mCity;
		}
	}
}
