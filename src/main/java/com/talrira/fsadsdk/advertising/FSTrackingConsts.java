package com.talrira.fsadsdk.advertising;

/**
 * the analytics provider ids for AdManager.withAnalyticsProvider.
 */
public class FSTrackingConsts {
	/** page views go to the tracking strategy (the default provider) */
	public static final int STRATEGY_TRACKING = 1;
}
