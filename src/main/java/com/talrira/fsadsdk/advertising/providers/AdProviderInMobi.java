/*
 * Places an InMobi banner into the ad manager's layout and reports the outcome back to that
 * manager. adProviderCreate initializes the SDK with the configured id, picks the 468x60 unit only
 * when portraitOnly is false and a 480-wide banner fits, otherwise 320x50, then requests the
 * banner and adds it to the manager. The SDK then calls back on this object: a failed request sets
 * mAdFailCalled and calls onAdViewFailed, while a loaded banner is made visible and recorded as a
 * page view. The inherited mAdManager is used from the first line of adProviderCreate.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.util.DisplayMetrics;
import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class AdProviderInMobi extends AdProvider implements IMBannerListener {
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    
    private boolean mAdFailCalled = false;
    private IMBanner banner = null;
    private String inMobiId;
    /**
     * When true, the banner stays at 320x50 whatever the screen width.
     */
    private boolean portraitOnly = false;
    
    public AdProviderInMobi(String inMobiId) {
    	super();
    	this.inMobiId = inMobiId; 
    }
    
    public AdProviderInMobi(String inMobiId, boolean portraitOnly) {
    	super();
    	this.inMobiId = inMobiId;
    	this.portraitOnly = portraitOnly;
    }
    
	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
    		InMobi.initialize(mAdManager.getActivity(), inMobiId);
    			
    		AdUtils.log(getName() + " - onProviderCreate");
    		
    		int adsize = IMBanner.INMOBI_AD_UNIT_320X50;
    		
    		if (!portraitOnly && AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)) {
    			adsize = IMBanner.INMOBI_AD_UNIT_468X60;
    		}

    	    banner = new IMBanner(mAdManager.getActivity(), inMobiId, adsize);
    		banner.setIMBannerListener(this);
    		banner.loadBanner();

    		mAdFailCalled = false;
    	   
   			AdUtils.log(getName() + " - Called load ad");
   			mAdManager.addView(banner);
        } catch (Exception e) {
        	banner = null;
			AdUtils.log(getName() + " " + e.getMessage());
			mAdManager.onAdViewFailed();	
		} catch (OutOfMemoryError e) {
			banner = null;
			AdUtils.log(getName() + " Out of memory");
			mAdManager.onAdViewFailed();
		}
	}

	/**
	 * Tries the table from largest to smallest and returns the first unit whose dp size, scaled by
	 * density, fits both the pixel width and height. Example: density 2.0 on a 1080x1920 screen
	 * rejects 728 (1456 > 1080) and returns the 468x60 unit (936 and 120 both fit). If none fits,
	 * or reading the display metrics throws, the 320x50 default is returned.
	 */
	public Integer getOptimalSlotSize() throws Exception {
		Integer size = IMBanner.INMOBI_AD_UNIT_320X50;
		
		try {
			DisplayMetrics dm = new DisplayMetrics();
			mAdManager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	
			double density = dm.density;
			double width = dm.widthPixels;
			double height = dm.heightPixels;		
			
			AdUtils.log("density " + density + ", width " + width + ", height " + height);
			
			int[][] maparray = {
					{IMBanner.INMOBI_AD_UNIT_728X90,728,90},
					{IMBanner.INMOBI_AD_UNIT_468X60,468,60},
					{IMBanner.INMOBI_AD_UNIT_320X50,320,50}
			};
			
			for (int i = 0; i < maparray.length; i++) {
				if (maparray[i][1]*density <= width && maparray[i][2]*density <= height) {
					size = maparray[i][0];
					AdUtils.log(getName() + " - Banner size: " + maparray[i][0]);
					return maparray[i][0];
				}
	
			}
			
			AdUtils.log(getName() + " - Banner size: " + size);
		} catch (Exception e) {
			// fall back to the smallest banner size
		}
		return size;
	}
	
	
	@Override
	public void onBannerInteraction(IMBanner imBanner, Map<String, String> params) {
		// Records the same page-view key as a successful load.
		mAdManager.trackPageView("adreceived/inmobi");
	}

	@Override
	public void onBannerRequestFailed(IMBanner imBanner, IMErrorCode errorCode) {
		AdUtils.log(getName() + " - Banner failed with error " + errorCode.name());
		mAdFailCalled = true;
		mAdManager.onAdViewFailed();
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner imBanner) {
		AdUtils.log(getName() + " - Banner loaded");
		banner.setVisibility(View.VISIBLE);
		mAdManager.trackPageView("adreceived/inmobi");
	}

	@Override
	public void onDismissBannerScreen(IMBanner imBanner) {
	}

	@Override
	public void onLeaveApplication(IMBanner imBanner) {
	}

	@Override
	public void onShowBannerScreen(IMBanner imBanner) {
		banner.setVisibility(View.VISIBLE);
	}
}
