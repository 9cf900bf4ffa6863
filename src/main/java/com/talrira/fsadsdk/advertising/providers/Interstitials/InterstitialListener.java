/*
 * Callbacks for the stages of one interstitial: loaded, shown, dismissed, interacted with, or
 * failed.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

/**
 * handed in by the app with InterstitialProvider.addListener to hear what an interstitial does.
 */
public interface InterstitialListener {
	void onLoaded();
	void onShow();
	void onDismiss();
	void onInteract();
	void onFailed();
}
