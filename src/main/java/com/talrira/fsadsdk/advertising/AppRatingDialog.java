/*
 * Builds and shows the rate-this-app dialog on the activity the AdManager holds. Rate opens the
 * app's store page from MarketVariation.getStoreLink and stores APP_RATED = 1; Never stores the
 * same flag without opening anything; Later only closes the dialog and leaves the flag as it was.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * asks the user to rate the app. Once rated, or refused for good, APP_RATED is set to 1 and
 * the AdManager asks no more.
 */
public class AppRatingDialog {
	private final AdManager mAdManager;
	/**
	 * Passed to MarketVariation.getStoreLink to build the store link that Rate opens.
	 */
	private final int mMarketVariation;

	public AppRatingDialog(AdManager adManager, int marketVariation) {
		this.mAdManager = adManager;
		this.mMarketVariation = marketVariation;
	}

	public void showDialog() {
		// Read once when showDialog runs; the dialog and both button listeners use this same
		// activity.
		final Activity activity = mAdManager.getActivity();
		new AlertDialog.Builder(activity)
			.setTitle("Rate this app")
			.setMessage("If you enjoy this app, please take a moment to rate it. Thank you!")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String link = MarketVariation.getStoreLink(mMarketVariation, activity.getPackageName());
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					AdManager.setPrefValueInt(activity, "APP_RATED", 1);
				}
			})
			.setNeutralButton("Later", null)
			.setNegativeButton("Never", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AdManager.setPrefValueInt(activity, "APP_RATED", 1);
				}
			})
			.show();
	}
}
