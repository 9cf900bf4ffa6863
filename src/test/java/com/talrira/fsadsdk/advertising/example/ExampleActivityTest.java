/*
 * Starts ExampleActivity against a throwaway ConfigServer whose answer sets provider priorities.
 * It then waits until a banner view is added and the priorities are stored in preferences.
 */
package com.talrira.fsadsdk.advertising.example;

import android.content.Intent;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	@Test
	public void startsAgainstTheConfigServerAndShowsABanner() throws Exception {
		ConfigServer server = new ConfigServer(0, "{\"application\":{\"priorities\":\"in_mobi,millennial\"}}");
		Intent intent = new Intent().putExtra("server", server.getBaseAddress());
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();

		TestSupport.waitFor(() -> activity.adManager.getChildCount() > 0);
		// The priority string from the config ends up under the preference key providerpriority.
		TestSupport.waitFor(() -> "in_mobi,millennial".equals(AdManager.getPrefValueString(activity, "providerpriority", null)));
		server.stop();
	}
}
