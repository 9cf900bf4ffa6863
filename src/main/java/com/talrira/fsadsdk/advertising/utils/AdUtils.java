/*
 * Shared helpers: debug logging gated by the static logEnabled flag, and a check of screen width
 * in dp.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talrira.fsadsdk.advertising.AdManager;

/**
 * logging and display helpers shared by the manager and the providers.
 */
public class AdUtils {
	/** set by AdManager.withLogging() */
	public static boolean logEnabled = false;

	public static void log(String message) {
		if (logEnabled) {
			Log.d(AdManager.TAG, message);
		}
	}

	/**
	 * @return true if the screen is at least widthDp density independent pixels wide.
	 */
	public static boolean canFit(Activity activity, int widthDp) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// widthPixels is divided by the float density, so 720 px at density 2.0 gives 360 dp,
		// enough for a widthDp of 320.
		return dm.widthPixels / dm.density >= widthDp;
	}
}
