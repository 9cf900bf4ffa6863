/*
 * Maps the market variation and country to the values the SDK needs per market: starting provider
 * priorities, the platform name for the config request, and the store link.
 */
package com.talrira.fsadsdk.advertising;

/**
 * the market the app is published in (AdManager.withMarketVariation). Only the default market,
 * Google Play, has its own entry; the other variations take its defaults.
 */
public class MarketVariation {
	public static final int GOOGLE_PLAY = 0;

	/**
	 * @return the providers' order before the server has sent one: Millennial Media leads in the
	 *         US, InMobi elsewhere.
	 */
	public static String getDefaultAdPriority(String country, int marketVariation) {
		// The comparison is case sensitive: "US" picks this order, while "us" or null gets the
		// other one.
		if ("US".equals(country)) {
			// Entries use the name=value form PriorityComparator accepts; only the part before "="
			// orders the providers.
			return "millennial=NOT_SET,in_mobi=NOT_SET,admob=NOT_SET";
		}
		return "in_mobi=NOT_SET,millennial=NOT_SET,admob=NOT_SET";
	}

	/**
	 * @return the platform name sent to the config server
	 */
	public static String derivePlatformName(int marketVariation) {
		// GOOGLE_PLAY gives "android"; any other number is appended, so variation 2 gives
		// "android_2".
		return (marketVariation == GOOGLE_PLAY) ? "android" : "android_" + marketVariation;
	}

	/**
	 * @return the link to the app's page in the store
	 */
	public static String getStoreLink(int marketVariation, String packageName) {
		return "market://details?id=" + packageName;
	}
}
