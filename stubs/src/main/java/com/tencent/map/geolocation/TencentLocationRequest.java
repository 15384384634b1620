/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation). The served AAR carries
 * jni/<abi>/libtencentloc.so, Android (bionic) libraries a desktop JVM cannot load, and its fixes
 * come from Tencent's servers. This stand-in reports the fix in the setting lorvotra.stub.location.
 */
package com.tencent.map.geolocation;

/**
 * What is asked of the location manager; each setter returns the request for chaining.
 */
public class TencentLocationRequest {
	int mRequestLevel;
	long mInterval = 5000;
	boolean mAllowDirection;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/**
	 * Detail asked of each fix; the fixes here always carry province and city.
	 */
	public TencentLocationRequest setRequestLevel(int level) {
		mRequestLevel = level;
		return this;
	}

	/**
	 * Milliseconds between fixes.
	 */
	public TencentLocationRequest setInterval(long interval) {
		mInterval = interval;
		return this;
	}

	public TencentLocationRequest setAllowDirection(boolean allow) {
		mAllowDirection = allow;
		return this;
	}
}
