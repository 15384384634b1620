/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update). The product is discontinued and was
 * never on Maven Central, and its answer would come from Umeng's update server. No update server
 * exists here: the check finds a newer version only when the setting lorvotra.stub.update.version
 * names one.
 */
package com.umeng.update;

/**
 * Global update settings.
 */
public class UpdateConfig {
	static boolean sDebug;

	/**
	 * With debug on, every check result is logged.
	 */
	public static void setDebug(boolean debug) {
		sDebug = debug;
	}
}
