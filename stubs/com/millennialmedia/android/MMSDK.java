// Stand-in for Millennial Media's SDK helpers. answer() is how the stand-in ads reply to a
// request: on the main looper, filled for a non-empty apid, failed for a null or empty one.
package com.millennialmedia.android;

import android.os.Handler;
import android.os.Looper;

public class MMSDK {
	public static int getDefaultAdId() {
		return 0x4d4d4144;
	}

	static void answer(MMAd ad, String apid, RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (apid != null && !apid.isEmpty()) {
				listener.requestCompleted(ad);
			} else {
				listener.requestFailed(ad, new MMException("no apid"));
			}
		});
	}
}
