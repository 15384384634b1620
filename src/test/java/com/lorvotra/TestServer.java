package com.lorvotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import stubserver.ForumServer;

/**
 * Runs the stand-in forum server once for all tests and points the app at it. Call start()
 * before the application is created (from @BeforeClass).
 */
public final class TestServer {
	private static ForumServer sServer;
	private static int sPort;

	private TestServer() {
	}

	public static synchronized ForumServer start() {
		ShadowLog.stream = System.out;
		if (sServer == null) {
			sServer = ForumServer.start(sPort);
			sPort = sServer.getPort();
			System.setProperty("lorvotra.server", sServer.baseUrl());
			System.setProperty("lorvotra.video", sServer.baseUrl() + "/video/rest");
		}
		return sServer;
	}

	/** Stops the server; the next start() brings a fresh one up on the same port. */
	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
