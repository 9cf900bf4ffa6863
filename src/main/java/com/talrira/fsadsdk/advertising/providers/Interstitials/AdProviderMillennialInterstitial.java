/*
 * Wraps a Millennial Media interstitial that is fetched by show() and displayed as soon as the
 * request completes. The constructor creates it with the id, this object as listener and a default
 * MMRequest. Overlay launch and close map to the listener's onShow and onDismiss, and a tap to
 * onInteract; a failed request goes to both the listener and the manager, while exceptions thrown
 * by fetch are only logged.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillennialInterstitial extends InterstitialProvider implements RequestListener {
    private MMInterstitial interstitial = null;
    private AdManager mAdManager = null;
    private String millennialId = null;
   
    public AdProviderMillennialInterstitial(AdManager adManager, String millennialId) {
    	super();
    	this.mAdManager = adManager;
    	this.millennialId = millennialId;  
    	loadInterstitial();
    }

    private void loadInterstitial() {
    	interstitial = new MMInterstitial(mAdManager.getActivity());
    	interstitial.setApid(millennialId);
    	interstitial.setListener(this);
		
    	MMRequest mmrequest = new MMRequest();
		interstitial.setMMRequest(mmrequest);	

		AdUtils.log(getName() + " - onProviderCreate");
    }
    
    
	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void show() {
		try {
			AdUtils.log(getName() + " - Loading interstitial");
			this.interstitial.fetch();
        } catch (Exception e) {
        	// The reference is dropped and nothing is reported to the manager or the listener.
        	interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " Out of memory");
		}
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		if (listener != null) {
			listener.onShow();
		}
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		
	}

	@Override
	public void onSingleTap(MMAd ad) {
		if (listener != null) {
			listener.onInteract();
		}
	}

	@Override
	public void requestCompleted(MMAd ad) {
		AdUtils.log("Millennial request compeleted");
		// display is called before onLoaded, so the listener hears of the load after the overlay
		// has been asked to show.
		interstitial.display();
		   
		if (listener != null) {
			listener.onLoaded();
		}
	}
	
	@Override
	public void requestFailed(MMAd ad, MMException ex) {
		AdUtils.log(getName() + " request failed " + ex.getMessage());
		
		if (listener != null) {
			listener.onFailed();
		}
		mAdManager.onInterstitialViewFailed();
	}
}
