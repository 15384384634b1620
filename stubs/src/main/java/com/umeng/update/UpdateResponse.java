/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update). The product is discontinued and was
 * never on Maven Central, and its answer would come from Umeng's update server. No update server
 * exists here: the check finds a newer version only when the setting lorvotra.stub.update.version
 * names one.
 */
package com.umeng.update;

/**
 * Outcome of one update check: whether a newer version exists, and the version it names.
 */
public class UpdateResponse {
	final boolean hasUpdate;
	final String version;

	UpdateResponse(boolean hasUpdate, String version) {
		this.hasUpdate = hasUpdate;
		this.version = version;
	}

	@Override
	public String toString() {
		return "UpdateResponse[hasUpdate=" + hasUpdate + ", version=" + version + "]";
	}
}
