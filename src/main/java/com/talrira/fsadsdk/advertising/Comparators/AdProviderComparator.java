/*
 * Ranks banner providers by the name each reports through getName, using the priority string rules
 * of PriorityComparator.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

public class AdProviderComparator extends PriorityComparator<AdProvider> {
	public AdProviderComparator(String priorities) {
		super(priorities);
	}

	String getName(AdProvider provider) {
		return provider.getName();
	}
}
