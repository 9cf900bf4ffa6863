/*
 * Wraps an AdMob interstitial that is displayed as soon as it loads. The constructor only creates
 * the ad and attaches the listener; each show() call builds a fresh AdRequest and starts loading,
 * and the listener's onAdLoaded displays the ad and records a page view. Load failures reach the
 * manager through onInterstitialViewFailed, while exceptions thrown inside show() are only logged.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdProviderAdMobInterstitial extends InterstitialProvider {
    /**
     * Cleared by each show() and set by the first load failure after it.
     */
    private boolean mAdFailCalled = false;
    private InterstitialAd interstitial = null;
    private AdManager mAdManager = null;
    private String admobId = null;
   
    public AdProviderAdMobInterstitial(AdManager adManager, String admobId) {
    	super();
    	this.mAdManager = adManager;
    	this.admobId = admobId; 
    	loadInterstitial();
    }

    private void loadInterstitial() {  	
    	interstitial = new InterstitialAd(mAdManager.getActivity());
    	interstitial.setAdUnitId(admobId);
    	interstitial.setAdListener(new AdMobListener(mAdManager));
    	AdUtils.log(getName() + " - onProviderCreate");
    }
    
    
	@Override
	public String getName() {
		return "admob";
	}

	@Override
	public void show() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdFailCalled = false;
        	interstitial.loadAd(adRequest);
            
            AdUtils.log(getName() + " - Loading interstitial");
        } catch (Exception e) {
        	interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}

	/**
	 * Declared as an inner class, so it reads and writes the outer mAdFailCalled and interstitial
	 * fields.
	 */
	protected class AdMobListener extends AdListener {
		/** The parent AdManager calling this object **/
		private AdManager adManager;
		public AdMobListener(AdManager adManager) {
			this.adManager = adManager;
		}
		
		// This is only for loading failures
		@Override
		public void onAdFailedToLoad(int errorCode) {
			AdUtils.log("admob Interstitial failed to load with error code: " + errorCode);
			// A load failure is reported to the manager at most once per show.
			if (mAdFailCalled)
				return;
						
			mAdFailCalled = true;
			mAdManager.onInterstitialViewFailed();
		}
	
		@Override
		public void onAdLoaded() {
			AdUtils.log("admob - Received ad");
			adManager.trackPageView("adreceived/admob");	
			// Displaying on load means a show() call both requests and presents the ad.
			interstitial.show();
		}
	}
}
