/*
 * Sets up an AdManager in the SDK's order. First come the fluent with* settings, then the
 * interstitial providers that need the manager itself. Then manage and enableAds run, and last the
 * manager becomes the content view. Lifecycle calls are forwarded, and links the SDK reports are
 * opened with a VIEW intent.
 */
package com.talrira.fsadsdk.advertising.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.FSTrackingConsts;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderAdMobInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderInMobiInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMillennialInterstitial;

/**
 * An app's Activity that embeds the SDK: the AdManager is its content view, and its lifecycle is
 * passed on. The config server's address comes in the intent extra "server" (default: the config
 * server stand-in on this machine's port 8080).
 */
public class ExampleActivity extends Activity implements LinkListener {
	/**
	 * Public so that ExampleActivityTest can wait on the manager's children.
	 */
	public AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String server = getIntent().getStringExtra("server");
		adManager = new AdManager(this, this)
			.withLogging()
			.withBaseServerAddress((server != null) ? server : "http://127.0.0.1:8080/")
			.withAnalyticsProvider(FSTrackingConsts.STRATEGY_TRACKING, "example-analytics", null)
			.withAdProvider(new AdProviderInMobi("example-inmobi-banner"))
			.withAdProvider(new AdProviderMillenial("example-millennial-banner", true));
		// The interstitial providers take the manager in their constructors, so they can only be
		// added once adManager is assigned.
		adManager
			.withInterstitialProvider(new AdProviderAdMobInterstitial(adManager, "example-admob-interstitial"))
			.withInterstitialProvider(new AdProviderInMobiInterstitial(adManager, "example-inmobi-interstitial"))
			.withInterstitialProvider(new AdProviderMillennialInterstitial(adManager, "example-millennial-interstitial"));
		adManager.manage();
		adManager.enableAds();
		setContentView(adManager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager resumes after the activity, and in onPause and onDestroy it is stopped
		// before the activity.
		adManager.onResume();
	}

	@Override
	protected void onPause() {
		adManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adManager.onDestroy();
		super.onDestroy();
	}

	/** a cross promotion was opened */
	public void onLinkClicked(String link) {
		// Hands the link to whichever app handles a VIEW intent for that URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
