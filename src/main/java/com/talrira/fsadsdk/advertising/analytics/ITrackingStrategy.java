/*
 * Receives each tracked page view together with the analytics id of the running session.
 */
package com.talrira.fsadsdk.advertising.analytics;

/**
 * where tracked page views go. Implement it to send them to your own analytics.
 */
public interface ITrackingStrategy {
	void trackPageView(String analyticsId, String pageName);
}
