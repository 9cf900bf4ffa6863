/*
 * Drives the asynchronous parts of the SDK from the test thread. manage points a manager at a
 * throwaway ConfigServer, and waitFor spins the main looper until the answer has been applied.
 * setVersionCode and activity prepare the Robolectric state that managers read.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talrira.fsadsdk.advertising.analytics.ITrackingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.ConfigServer;

/** Helpers of the tests: the main looper, the config server stand-in and a recording tracking strategy. */
public class TestSupport {
	/** Runs the main looper until the condition holds; background threads (ad thread, config load) post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep plus a looper idle, about ten seconds in all. A
		// condition that already holds returns without idling.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs tasks posted to the main looper, which is how the stubbed SDKs deliver their
			// answers.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The version code that the app's package reports to manage(). */
	public static void setVersionCode(Activity activity, int versionCode) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = versionCode;
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** manage() against a config server stand-in answering json, then waits for the answer. */
	public static ConfigServer manage(AdManager manager, String json) throws Exception {
		// Port 0 picks a free port.
		ConfigServer server = new ConfigServer(0, json);
		manager.withBaseServerAddress(server.getBaseAddress()).manage();
		waitFor(() -> manager.mReceivedPriorities);
		// getLastQuery still gives the recorded query after the stop.
		server.stop();
		return server;
	}

	/** Records "id:page" for each tracked page view. */
	public static class PageViews implements ITrackingStrategy {
		public final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

		public void trackPageView(String analyticsId, String pageName) {
			pages.add(analyticsId + ":" + pageName);
		}
	}
}
