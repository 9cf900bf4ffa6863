/*
 * Ranks interstitial providers by their getName value, so one priority string orders interstitials
 * the same way it orders banners.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;

public class InterstitialProviderComparator extends PriorityComparator<InterstitialProvider> {
	public InterstitialProviderComparator(String priorities) {
		super(priorities);
	}

	String getName(InterstitialProvider provider) {
		return provider.getName();
	}
}
