package com.mellazo.oldtree;

import java.io.File;

import org.robolectric.shadows.ShadowLooper;

import oldtree.server.StubServer;

/**
 * Starts the stand-in web service once for the whole run, points the app at it through
 * the oldtree.server setting and provides the device paths the app fixes.
 */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				server = new StubServer(0).start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("oldtree.server", server.getBaseUrl());
		}
		new File("/data/data/com.mellazo.oldtree_gd/databases").mkdirs();
		return server;
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds or the
	 * time runs out.
	 */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		// Three times the given time, so that a slower machine still gets there.
		long end = System.currentTimeMillis() + 3 * millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}
}
