/*
 * Logs page views at info level under AdManager.TAG with the analytics id in brackets, whether or
 * not AdUtils logging is on.
 */
package com.talrira.fsadsdk.advertising.analytics;

import android.util.Log;

import com.talrira.fsadsdk.advertising.AdManager;

/**
 * the default strategy: writes each page view to the Android log.
 */
public class NativeTrackingStrategy implements ITrackingStrategy {
	public void trackPageView(String analyticsId, String pageName) {
		Log.i(AdManager.TAG, "[" + analyticsId + "] page view: " + pageName);
	}
}
