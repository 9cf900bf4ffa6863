// Stand-in for Millennial Media's interstitial: fetch is answered as MMSDK.answer says; display
// reports the overlay launched.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private String apid;
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void fetch() {
		MMSDK.answer(this, apid, listener);
	}

	public void display() {
		listener.MMAdOverlayLaunched(this);
	}
}
