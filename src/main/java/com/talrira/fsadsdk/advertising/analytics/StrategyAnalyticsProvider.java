/*
 * Stores the analytics id while a session runs and forwards page views to the strategy only then;
 * a null id means no session.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

/**
 * hands the page views of a running session, with the analytics id, to a tracking strategy.
 */
class StrategyAnalyticsProvider implements IAnalyticsProvider {
	private final ITrackingStrategy mStrategy;
	private String mAnalyticsId = null;

	StrategyAnalyticsProvider(ITrackingStrategy strategy) {
		this.mStrategy = strategy;
	}

	public void startTracking(String analyticsId, Context context) {
		this.mAnalyticsId = analyticsId;
	}

	public void stopTracking() {
		this.mAnalyticsId = null;
	}

	public void trackPageView(String pageName) {
		// Views before startTracking, after stopTracking, or after startTracking with a null id
		// are dropped, not queued.
		if (mAnalyticsId != null) {
			mStrategy.trackPageView(mAnalyticsId, pageName);
		}
	}
}
