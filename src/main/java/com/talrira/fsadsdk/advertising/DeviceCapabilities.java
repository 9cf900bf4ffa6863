/*
 * Classifies the device as phone or tablet from its configuration, and logs screen size and
 * density when logging is on.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

/**
 * tells what kind of device the SDK runs on.
 */
public class DeviceCapabilities {
	public static final String TABLET = "tablet";
	public static final String PHONE = "phone";

	public static void detectCapabilities(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// AdUtils.log writes only when AdUtils.logEnabled is set, so without logging this method
		// has no effect.
		AdUtils.log("Device: " + getDeviceType(activity) + ", " + dm.widthPixels + "x" + dm.heightPixels
				+ " px, density " + dm.density);
	}

	/**
	 * @return TABLET if the smallest screen width is 600 dp or more, else PHONE
	 */
	public static String getDeviceType(Context context) {
		// smallestScreenWidthDp is the shorter side in dp and does not change with rotation:
		// 800x480 dp gives 480 and PHONE, 800x600 dp gives 600 and TABLET.
		return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) ? TABLET : PHONE;
	}
}
