/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation). The served AAR carries
 * jni/<abi>/libtencentloc.so, Android (bionic) libraries a desktop JVM cannot load, and its fixes
 * come from Tencent's servers. This stand-in reports the fix in the setting lorvotra.stub.location.
 */
package com.tencent.map.geolocation;

/**
 * One location fix.
 */
public interface TencentLocation {
	double getLatitude();

	double getLongitude();

	String getProvince();

	String getCity();
}
