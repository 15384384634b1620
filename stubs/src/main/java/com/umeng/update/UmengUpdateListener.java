/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update). The product is discontinued and was
 * never on Maven Central, and its answer would come from Umeng's update server. No update server
 * exists here: the check finds a newer version only when the setting lorvotra.stub.update.version
 * names one.
 */
package com.umeng.update;

/**
 * Answer of UmengUpdateAgent.update: status 0 has update, 1 no update, 2 no Wi-Fi (only-Wi-Fi
 * mode), 3 time out.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
