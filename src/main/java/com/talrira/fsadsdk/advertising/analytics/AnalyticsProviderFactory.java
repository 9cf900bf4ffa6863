/*
 * Turns an analytics provider id into a provider; only STRATEGY_TRACKING is known and yields a
 * StrategyAnalyticsProvider bound to the given strategy, while any other id throws.
 */
package com.talrira.fsadsdk.advertising.analytics;

import com.talrira.fsadsdk.advertising.FSTrackingConsts;

public class AnalyticsProviderFactory {
	/**
	 * @param providerId one of {@link FSTrackingConsts}
	 * @throws IllegalArgumentException for an unknown provider id
	 */
	public static IAnalyticsProvider create(int providerId, ITrackingStrategy strategy) {
		if (providerId == FSTrackingConsts.STRATEGY_TRACKING) {
			return new StrategyAnalyticsProvider(strategy);
		}
		throw new IllegalArgumentException("Unknown analytics provider: " + providerId);
	}
}
