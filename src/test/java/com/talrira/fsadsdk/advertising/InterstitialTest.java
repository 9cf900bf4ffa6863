/*
 * Checks that showInterstitial goes down the interstitial providers in the order they were added
 * until one loads. The stubbed ad SDKs fail any provider given an empty id. Providers passed
 * through heard log their callbacks into one shared list, and the analytics strategy's page views
 * show which provider received an ad. Answers arrive on the main looper, so results are awaited
 * with TestSupport.waitFor.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderAdMobInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderInMobiInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMillennialInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialListener;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private final AdManager manager = new AdManager(TestSupport.activity(), null);
	/**
	 * Callback names in arrival order, shared by every provider passed through heard.
	 */
	private final List<String> calls = new ArrayList<String>();

	private InterstitialProvider heard(InterstitialProvider provider) {
		provider.addListener(new InterstitialListener() {
			public void onLoaded() { calls.add("loaded"); }
			public void onShow() { calls.add("show"); }
			public void onDismiss() { calls.add("dismiss"); }
			public void onInteract() { calls.add("interact"); }
			public void onFailed() { calls.add("failed"); }
		});
		manager.withInterstitialProvider(provider);
		return provider;
	}

	@Test
	public void showInterstitialFallsOverToTheNextProvider() throws Exception {
		TestSupport.PageViews views = new TestSupport.PageViews();
		manager.withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "id", views).onResume();
		// The empty id makes the stubbed Google interstitial fail its load.
		AdProviderAdMobInterstitial failing = new AdProviderAdMobInterstitial(manager, "");
		manager.withInterstitialProvider(failing);
		// Also fails, for its empty id, and is the only heard provider, so its "failed" is the one
		// entry expected below.
		heard(new AdProviderMillennialInterstitial(manager, ""));
		manager.withInterstitialProvider(new AdProviderAdMobInterstitial(manager, "admob-id"));
		manager.showInterstitial();
		TestSupport.waitFor(() -> views.pages.contains("id:adreceived/admob"));
		assertEquals(List.of("failed"), calls);

		// a later failure of the same provider falls over again
		views.pages.clear();
		// The page views were cleared, so the wait below needs a new adreceived page rather than
		// the one from the first round.
		failing.show();
		TestSupport.waitFor(() -> views.pages.contains("id:adreceived/admob"));
	}

	@Test
	public void inMobiInterstitialTellsTheListenerAndTheManager() throws Exception {
		heard(new AdProviderInMobiInterstitial(manager, ""));
		// Both providers log into one list: the empty-id one adds "failed" first, then the working
		// one adds "loaded" and "show" in either order, three entries in all.
		heard(new AdProviderInMobiInterstitial(manager, "inmobi-id"));
		manager.showInterstitial();
		TestSupport.waitFor(() -> calls.size() == 3);
		assertEquals("failed", calls.get(0));
		assertTrue(calls.containsAll(List.of("loaded", "show")));
	}
}
