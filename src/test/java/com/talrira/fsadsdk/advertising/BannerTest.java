/*
 * Checks banner providers: falling through to the next provider when the first fails, the banner
 * width each provider picks for a given screen, and the Millennial refresh timing.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.inmobi.monetization.IMBanner;
import com.millennialmedia.android.MMAdView;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private AdManager manager;
	private AdProvider provider;

	/**
	 * Sets the screen qualifiers before building the manager so the provider sees that screen,
	 * then creates the provider with test mode off and returns the view it added first.
	 */
	private View created(AdProvider provider, String qualifiers) {
		this.provider = provider;
		RuntimeEnvironment.setQualifiers(qualifiers);
		manager = new AdManager(TestSupport.activity(), null);
		provider.setAdManager(manager);
		provider.adProviderCreate(false);
		return manager.getChildAt(0);
	}

	@Test
	public void enableAdsShowsTheNextProviderWhenTheFirstFails() throws Exception {
		TestSupport.PageViews views = new TestSupport.PageViews();
		// InMobi comes first in the test priorities but has an empty id; the test expects it to
		// fail and Millennial to be shown instead.
		AdManager manager = new AdManager(TestSupport.activity(), null).inTestMode("in_mobi,millennial")
				.withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "id", views)
				.withAdProvider(new AdProviderMillenial("mm-banner", true)).withAdProvider(new AdProviderInMobi(""));
		TestSupport.manage(manager, "{}");
		manager.enableAds();
		TestSupport.waitFor(() -> manager.getChildAt(0) instanceof MMAdView);
		// Half a second of main looper time passes before the banner is expected to be visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, manager.getChildAt(0).getVisibility());
		assertTrue(views.pages.contains("id:adreceived/millennial"));

		// disableAds hides the whole manager; onPause then removes the banner view.
		manager.disableAds();
		assertEquals(View.GONE, manager.getVisibility());
		manager.onPause();
		assertEquals(0, manager.getChildCount());
	}

	@Test
	public void inMobiBannerSizes() throws Exception {
		AdProviderInMobi inMobi = new AdProviderInMobi("id");
		// A 320 dp wide screen gets a 320 dp banner and the 320x50 slot; an 800 dp one gets 468
		// and the 728x90 slot, or 320 when the provider is built with true.
		assertEquals(320, created(inMobi, "w320dp-h480dp").getLayoutParams().width);
		assertEquals(IMBanner.INMOBI_AD_UNIT_320X50, (int) inMobi.getOptimalSlotSize());
		assertEquals(468, created(inMobi, "w800dp-h480dp").getLayoutParams().width);
		assertEquals(IMBanner.INMOBI_AD_UNIT_728X90, (int) inMobi.getOptimalSlotSize());
		assertEquals(320, created(new AdProviderInMobi("id", true), "w800dp-h480dp").getLayoutParams().width);
	}

	@Test
	public void millennialBannerSizesAndRefreshes() {
		assertEquals(320, created(new AdProviderMillenial("id", true), "w800dp-h480dp").getLayoutParams().width);
		assertEquals(480, created(new AdProviderMillenial("id", false), "w800dp-h480dp").getLayoutParams().width);
		// Both screens are 800 dp wide; raising the height from 480 to 600 dp lifts the smallest
		// width to the 600 dp tablet threshold of DeviceCapabilities, and the width goes from 320
		// to 728.
		assertEquals(728, created(new AdProviderMillenial("id", true), "w800dp-h600dp").getLayoutParams().width);

		TestSupport.PageViews views = new TestSupport.PageViews();
		// Analytics starts on the manager of the last created call; the page view count then shows
		// when the banner requests again.
		manager.withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "id", views).onResume();
		provider.adResume(); // resumed before the first countdown ends: still one request
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(0, views.pages.size());
		// The first request comes at exactly 500 ms, the next 30 s later, and none after
		// adProviderClose.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, views.pages.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(2, views.pages.size());
		provider.adProviderClose();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, views.pages.size());
	}
}
