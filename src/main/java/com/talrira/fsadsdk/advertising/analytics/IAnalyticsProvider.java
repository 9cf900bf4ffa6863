/*
 * Contract for analytics providers: start a session with an id, track page views, stop the
 * session.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.content.Context;

public interface IAnalyticsProvider {
	void startTracking(String analyticsId, Context context);

	void stopTracking();

	void trackPageView(String pageName);
}
