/*
 * Wraps an InMobi interstitial whose load is started by show() and which displays itself once
 * loaded. The constructor initializes the SDK with the id and creates the interstitial with this
 * object as its listener. SDK callbacks are forwarded to the optional InterstitialListener, each
 * behind a null check since addListener may never have been called, and failures also go to the
 * manager.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class AdProviderInMobiInterstitial extends InterstitialProvider implements IMInterstitialListener {
    private IMInterstitial interstitial = null;
    private AdManager mAdManager = null;
    private String inMobiId;
   
    public AdProviderInMobiInterstitial(AdManager adManager, String inMobiId) {
    	super();
    	this.mAdManager = adManager;
    	this.inMobiId = inMobiId;
    	loadInterstitial();
    }
    
    private void loadInterstitial() {
    	InMobi.initialize(mAdManager.getActivity(), inMobiId);
    	AdUtils.log(getName() + " - onProviderCreate");
    	interstitial = new IMInterstitial(mAdManager.getActivity(), inMobiId);
    	interstitial.setIMInterstitialListener(this);
    }
    
	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void show() {
		try {
			AdUtils.log(getName() + " - Loading interstitial");
		    interstitial.loadInterstitial(); 
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
			// Errors thrown while starting the load reach the manager but not the listener, unlike
			// onInterstitialFailed.
			mAdManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
			mAdManager.onInterstitialViewFailed();
		}
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode errorCode) {
		if (listener != null) {
			listener.onFailed();
		}
		// The listener hears of the failure first, then the manager.
		mAdManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial imInterstitial,
			Map<String, String> params) {
		if (listener != null) {
			listener.onInteract();
		}
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial imInterstitial) {
		// Shows only in the READY state; if the callback arrives in any other state the ad is
		// neither shown nor reported as loaded.
		if (interstitial.getState() == IMInterstitial.State.READY) {
			interstitial.show();
			if (listener != null) {
				listener.onLoaded();
			}
		}
	}

	@Override
	public void onLeaveApplication(IMInterstitial imInterstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
		if (listener != null) {
			listener.onShow();
		}
	}
}
