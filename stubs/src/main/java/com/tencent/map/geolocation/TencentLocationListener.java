/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation). The served AAR carries
 * jni/<abi>/libtencentloc.so, Android (bionic) libraries a desktop JVM cannot load, and its fixes
 * come from Tencent's servers. This stand-in reports the fix in the setting lorvotra.stub.location.
 */
package com.tencent.map.geolocation;

/**
 * Receives fixes (error 0 means a good fix) and provider status changes.
 */
public interface TencentLocationListener {
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
