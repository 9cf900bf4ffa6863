// Stand-in for the InMobi SDK's entry point: the real SDK is not served here, and the stand-in
// needs no start-up.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static void initialize(Activity activity, String appId) {
	}
}
