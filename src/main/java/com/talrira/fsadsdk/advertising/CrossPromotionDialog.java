/*
 * Shows at most one cross-promotion dialog after a delay, choosing from the promotions in the
 * AdManager's current result container. The manager supplies the handler, activity, container,
 * install check and popup switch; the chosen promotion's link goes to the LinkListener when the
 * user presses Open.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.PromotionCollection.Promotion;

/**
 * shows the first promotion of the config server's answer that is due: its app isn't installed
 * and the app has been started at least as often as the promotion asks.
 */
public class CrossPromotionDialog {
	private final AdManager mAdManager;
	private final LinkListener mLinkListener;

	public CrossPromotionDialog(AdManager adManager, LinkListener linkListener) {
		this.mAdManager = adManager;
		this.mLinkListener = linkListener;
	}

	/**
	 * shows the dialog after delayMs, unless AdManager.disablePopupDialogs() was called by then.
	 */
	public void execute(long delayMs, final int startupCount) {
		// The disable flag, activity and container are read when the runnable runs, not now, so
		// disablePopupDialogs or a new container during the delay still takes effect.
		mAdManager.mHandler.postDelayed(new Runnable() {
			public void run() {
				show(startupCount);
			}
		}, delayMs);
	}

	private void show(int startupCount) {
		Activity activity = mAdManager.getActivity();
		IResultContainer container = mAdManager.getContainer();
		// Without an activity or a container there is nothing to show on or choose from, so the
		// run ends quietly.
		if (mAdManager.mPopupDialogsDisabled || (activity == null) || (container == null)) {
			return;
		}
		for (final Promotion promotion : container.getPromotions().getPromotions()) {
			// A promotion with startups 3 is due once startupCount reaches 3; one without a
			// startups value parses as 0 and is due from the start.
			if ((promotion.getStartups() <= startupCount) && !mAdManager.isPackageInstalled(promotion.getPackageName())) {
				new AlertDialog.Builder(activity)
					.setTitle(promotion.getTitle())
					.setMessage(promotion.getMessage())
					.setPositiveButton("Open", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mLinkListener.onLinkClicked(promotion.getLink());
						}
					})
					.setNegativeButton("Close", null)
					.show();
				// Stops after the first due promotion, so one run never stacks several dialogs.
				return;
			}
		}
	}
}
