package com.zaltetia.qqsend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Test helper (no tests here): runs the backend stand-in on stubs/backend-data and points the
 * JVM's HTTP proxy at it, and waits for a condition by idling the main looper.
 */
public class Harness {
	private static BackendStandIn backend;

	/**
	 * Starts a fresh stand-in (stopping the one before, so each call begins from the seed data)
	 * and sets http.proxyHost/http.proxyPort to it. Returns its port.
	 */
	public static int startBackend() throws IOException {
		if (backend != null) {
			backend.stop();
		}
		backend = new BackendStandIn(new File("stubs/backend-data"));
		int port = backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/**
	 * Idles the main looper until the condition holds; fails the test after 5 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for a condition");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
