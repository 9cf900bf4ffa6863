/*
 * Checks that page views reach the tracking strategy only while a session runs, that a null
 * strategy falls back to logging, and that an unknown provider id or an empty analytics id tracks
 * nothing.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private final Activity activity = TestSupport.activity();
	private final TestSupport.PageViews views = new TestSupport.PageViews();

	@Test
	public void pageViewsReachTheStrategyWhileASessionRuns() throws Exception {
		TestSupport.setVersionCode(activity, 3);
		AdManager manager = new AdManager(activity, null)
				.withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "UA-1", views);
		// With version code 3, manage is expected to produce two views: the startup view with
		// version code and name, then the one for received priorities.
		TestSupport.manage(manager, "{\"application\":{\"priorities\":\"admob\"}}");
		assertEquals("UA-1:appStartup/3/" + activity.getPackageManager()
				.getPackageInfo(activity.getPackageName(), 0).versionName, views.pages.get(0));
		assertEquals("UA-1:providerpriority/received_before_viewad", views.pages.get(1));

		// onPause ends the session, so "paused" is dropped; onResume starts it again and "resumed"
		// is kept.
		manager.onPause();
		manager.trackPageView("paused");
		manager.onResume();
		manager.trackPageView("resumed");
		assertEquals(List.of("UA-1:resumed"), views.pages.subList(2, views.pages.size()));
	}

	@Test
	public void defaultStrategyLogsAndUnknownProvidersTrackNothing() {
		AdManager manager = new AdManager(activity, null).withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "UA-2", null);
		manager.onResume();
		manager.trackPageView("home");
		assertTrue(ShadowLog.getLogsForTag(AdManager.TAG).stream().anyMatch(log -> log.msg.contains("home")));

		// An unknown id 99 and an empty analytics id both leave the shared views list empty.
		for (AdManager untracked : List.of(new AdManager(activity, null).withAnalyticsProvider(99, "UA-3", views),
				new AdManager(activity, null).withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "", views))) {
			untracked.onResume();
			untracked.trackPageView("untracked");
		}
		assertEquals(0, views.pages.size());
	}
}
