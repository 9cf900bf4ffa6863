// Stand-in for InMobi's banner view: a blank View sized to its ad unit. A request is answered on
// the main looper: a non-empty placement id fills it, a null or empty one fails it.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class IMBanner extends View {
	public static final int INMOBI_AD_UNIT_320X50 = 15;
	public static final int INMOBI_AD_UNIT_468X60 = 12;
	public static final int INMOBI_AD_UNIT_728X90 = 11;

	private final String placementId;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String placementId, int adSize) {
		super(activity);
		this.placementId = placementId;
		int[] dp = adSize == INMOBI_AD_UNIT_728X90 ? new int[] {728, 90}
				: adSize == INMOBI_AD_UNIT_468X60 ? new int[] {468, 60} : new int[] {320, 50};
		setLayoutParams(new ViewGroup.LayoutParams(px(dp[0]), px(dp[1])));
	}

	private int px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (placementId != null && !placementId.isEmpty()) {
				listener.onBannerRequestSucceeded(this);
			} else {
				listener.onBannerRequestFailed(this, IMErrorCode.INVALID_REQUEST);
			}
		});
	}
}
