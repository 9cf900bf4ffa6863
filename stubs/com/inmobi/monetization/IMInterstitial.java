// Stand-in for InMobi's interstitial: a load is answered on the main looper (a non-empty
// placement id makes it READY, a null or empty one fails it); show reports the screen shown.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
	/**
	 * InMobi's enum has more states, and here getState is null until a load succeeds.
	 */
	public enum State { READY }

	private final String placementId;
	private IMInterstitialListener listener;
	private State state;

	public IMInterstitial(Activity activity, String placementId) {
		this.placementId = placementId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (placementId != null && !placementId.isEmpty()) {
				state = State.READY;
				listener.onInterstitialLoaded(this);
			} else {
				listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			}
		});
	}

	public State getState() {
		return state;
	}

	public void show() {
		listener.onShowInterstitialScreen(this);
	}
}
