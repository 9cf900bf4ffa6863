/*
 * Shows a Millennial Media banner at the bottom of the manager's layout and keeps it refreshed
 * with a countdown timer. adProviderCreate picks a size, creates the ad view hidden, adds it with
 * bottom and center rules and starts a 500 ms countdown. Each countdown ends in getAd;
 * requestCompleted then shows the view and schedules the next request after refreshTimeInMs, while
 * requestFailed cancels the timer and reports to the manager. Pause and close cancel the
 * countdown, while resume, a closed overlay or a tap start a fresh 500 ms one.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillenial extends AdProvider implements RequestListener {
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    
    private boolean mAdFailCalled = false;
    private MMAdView millennialAdView = null;
    private String millennialId = null;
    private boolean smallBannersOnly = true;
    private CountDownTimer ctimer = null;

    Handler refreshHandler;
    /**
     * Delay between a completed request and the next one: 30 seconds.
     */
    private long refreshTimeInMs = 30000L;
    private long timeLeft = 0L;
    
    
    public AdProviderMillenial(String millennialId, boolean smallBannersOnly) {
    	super();
    	this.millennialId = millennialId;  
    	this.smallBannersOnly = smallBannersOnly;
    }

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			int width = BANNER_AD_WIDTH;
			int height = BANNER_AD_HEIGHT;
			
			// Tablets always get the 728x90 leaderboard, whatever smallBannersOnly says; other
			// devices get 480x60 only when large banners are allowed and 480 fits, else 320x50.
			if (DeviceCapabilities.getDeviceType(mAdManager.getActivity()) == DeviceCapabilities.TABLET) {
				width = IAB_LEADERBOARD_WIDTH;
				height = IAB_LEADERBOARD_HEIGHT;
			}
			else if (!smallBannersOnly && AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)) {
				width = MED_BANNER_WIDTH;
				height = MED_BANNER_HEIGHT;
			}

    		AdUtils.log(getName() + " - onProviderCreate");
    
         
   		    millennialAdView = new MMAdView(mAdManager.getContext());
            millennialAdView.setApid(millennialId);
            millennialAdView.setListener(this);
            millennialAdView.setId(MMSDK.getDefaultAdId());
            millennialAdView.setWidth(width);
            millennialAdView.setHeight(height); 
            
            MMRequest mmrequest = new MMRequest();
            millennialAdView.setMMRequest(mmrequest);
            // Stays hidden until requestCompleted makes it visible.
            millennialAdView.setVisibility(View.GONE);
                
            mAdFailCalled = false;
           
    		// Sizes are in dp and are converted to pixels for the layout parameters; at density
    		// 2.0 a 320x50 banner becomes 640x100 pixels, with any fraction dropped by the int
    		// cast.
    		int pixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mAdManager.getActivity().getResources().getDisplayMetrics());
    		int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mAdManager.getActivity().getResources().getDisplayMetrics());
    		
    		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(pixelWidth, pixelHeight);
    		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		mAdManager.addView(millennialAdView, relativeParams);
            
    		
    		startCountdown(500); // Get an ad almost immediately
  
			AdUtils.log(getName() + " - After Ad Load");	               
        } catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();	
		}
	}
	
	/**
	 * The result of this request arrives in requestCompleted or requestFailed, which decide
	 * whether another countdown starts.
	 */
	void getAd() {
		millennialAdView.getAd();
	}
	
	/**
	 * Cancels any running timer before ctimer is replaced, so only one countdown runs.
	 */
	void startCountdown(long duration) {
		AdUtils.log("starting countdown....");
		stopTimer();
		// Ticks every second only to record timeLeft; the request itself happens in onFinish.
		ctimer = new CountDownTimer(duration, 1000) {		
			@Override
			public void onTick(long millisRemaining) {
				timeLeft = millisRemaining;
			}	
			@Override
			public void onFinish() {
				AdUtils.log("Finished - getting new ad");
				timeLeft = 0;
				getAd();
	        }
		}.start();
	}
	
	private void stopTimer() {
		try {
			if(ctimer!= null) {
				ctimer.cancel();
		    }
		} catch (Exception e) {
			AdUtils.log("Error stopping timer: " + e.getMessage());
		}
	}
	
	@Override
	public void adPause() {
		AdUtils.log(getClass().getName() + ": Pausing ad");
		try {
			if(ctimer != null) {
				ctimer.cancel();
		    }
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void adResume() {
		AdUtils.log(getClass().getName() + ": Resuming ad");
		startCountdown(500);
	}
	
	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		AdUtils.log(getName() + " - overlay launched");
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		AdUtils.log(getName() + " - is caching");
	}

	@Override
	public void requestCompleted(MMAd ad) {
		millennialAdView.setVisibility(View.VISIBLE);
		AdUtils.log(getName() + " - requestCompleted");
		mAdManager.trackPageView("adreceived/millennial");
		// Each success schedules the next refresh, which keeps the cycle going; a failure does
		// not, so refreshing stops until a resume, an overlay close or a tap starts a countdown
		// again.
		startCountdown(refreshTimeInMs);
	}

	@Override
	public void requestFailed(MMAd ad, MMException ex) {
		AdUtils.log(getName() + " - requestFailed");
		mAdFailCalled = true;
		stopTimer();
		mAdManager.onAdViewFailed();
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		stopTimer();
		startCountdown(500);
	}

	@Override
	public void onSingleTap(MMAd ad) {
		stopTimer();
		startCountdown(500);
	}
	
	@Override
	public void adProviderClose() {
		super.adProviderClose();
		stopTimer();
	}
}
