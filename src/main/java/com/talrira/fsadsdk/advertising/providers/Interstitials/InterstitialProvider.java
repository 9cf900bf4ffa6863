/*
 * Base for interstitial providers: subclasses give a name and override show, the create, pause,
 * resume and close hooks do nothing by default, and addListener keeps one listener, replacing any
 * earlier one.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;

public abstract class InterstitialProvider {
	protected AdManager mAdManager = null;
	protected InterstitialListener listener = null;
	public abstract String getName();
	
	public void interstitialCreate(boolean testMode) {};
	public void interstitialPause() {};
	public void interstitialResume() {};
	public void interstitialClose() {};
	public void addListener(InterstitialListener listener) {
		this.listener = listener;
	};
	
	public void setAdManager(AdManager admanager) {
		this.mAdManager = admanager;
	}
	
	public void show() {}
}
