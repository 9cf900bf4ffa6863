// Stand-in for Millennial Media's banner: a blank View; getAd is answered as MMSDK.answer says.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {
	private String apid;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here, while Millennial's view uses these for the requested ad size.
	 */
	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void getAd() {
		MMSDK.answer(this, apid, listener);
	}
}
