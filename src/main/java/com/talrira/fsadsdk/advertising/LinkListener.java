/*
 * Callback through which CrossPromotionDialog passes the link of the promotion the user chose to
 * open.
 */
package com.talrira.fsadsdk.advertising;

/**
 * handed to the AdManager by the app: it gets the link of a cross promotion the user opened.
 */
public interface LinkListener {
	void onLinkClicked(String link);
}
