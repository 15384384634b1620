package com.lorvotra;

/**
 * The screens of the send-topic, register and login flows, closed together when a flow ends: a
 * list of its own, kept like AppManager's.
 */
public class SendImageAppManager extends AppManager {
	private static SendImageAppManager instance;

	private SendImageAppManager() {
	}

	public static synchronized SendImageAppManager getAppManager() {
		if (instance == null) {
			instance = new SendImageAppManager();
		}
		return instance;
	}
}
