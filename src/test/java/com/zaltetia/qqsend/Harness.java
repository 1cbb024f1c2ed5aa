/*
 * Holds one backend in a static field, so any test class can restart it from the seed data. The
 * proxy properties are JVM-wide: every URL connection in both the app and the tests goes to
 * whatever port was set last. standInDown and the tests change only the port and keep the loopback
 * host. waitFor is how tests let work queued on the main looper, including callbacks from
 * background requests, actually run.
 */
package com.zaltetia.qqsend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Test helper (no tests here): runs the backend stand-in on stubs/backend-data and points the
 * JVM's HTTP proxy at it, waits for a condition by idling the main looper, and reads shown texts.
 */
public class Harness {
	/**
	 * Static so the next startBackend can stop the one before it, even when it was started by
	 * another test class in the same JVM.
	 */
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
		// All plain-HTTP requests go through the loopback proxy, so example hostnames never leave
		// the machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/**
	 * Points the proxy at a closed port: every request is refused, as with the stand-in down.
	 */
	public static void standInDown() throws IOException {
		// Binding port 0 gets a free port, and try-with-resources closes it at once, so nothing
		// listens there and each connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/**
	 * Installs QQ (com.tencent.mobileqq) with its launcher activity com.tencent.mobileqq.Main.
	 */
	public static void installQQ() {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(qq);
		// The launcher filter lets a launch intent for that package resolve to the added activity.
		pm.addIntentFilterForActivity(qq, launcher);
	}

	/**
	 * The text of the TextView with that id below view.
	 */
	public static String text(View view, int id) {
		// Throws NullPointerException when no view has that id, and ClassCastException when the
		// view is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The page view of the pager showing that position (its this_page reads position + 1), or null.
	 */
	public static View page(ViewPager pager, int position) {
		// Searches only the pager's current children, so a page that has not been created yet
		// gives null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (String.valueOf(position + 1).equals(text(child, R.id.this_page))) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Waits for every request the app has started (FinalHttp runs each on a thread of that name).
	 */
	public static void settle() throws InterruptedException {
		// Works on a snapshot of live threads, waiting up to 5 s for each; threads started after
		// the snapshot are not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("FinalHttp")) {
				t.join(5000);
			}
		}
	}

	/**
	 * Idles the main looper until the condition holds; fails the test after 5 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Runs everything posted to the main looper, then tests the condition, so callbacks
			// posted from background threads get their turn.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for a condition");
			}
			try {
				// The short sleep gives background threads time between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop goes on until the condition holds or the
				// deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}
}
