/*
 * Base class for banner providers: holds the AdManager set through setAdManager and the time of
 * last use, which markUsage stamps and getTimeSinceLastUsed measures.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.AdManager;

/**
 * Base for banner providers. The lifecycle hooks do nothing unless overridden.
 */
public abstract class AdProvider {
	/**
	 * Null until setAdManager is called; the tests call it before adProviderCreate.
	 */
	protected AdManager mAdManager = null;
	// the time of the last use in ms, 0 if never used
	private long mLastUsed = 0;

	public void setAdManager(AdManager adManager) {
		this.mAdManager = adManager;
	}

	public abstract String getName();

	public abstract void adProviderCreate(boolean testMode);

	public void adProviderClose() {}
	public void adPause() {}
	public void adResume() {}

	public void markUsage() {
		mLastUsed = System.currentTimeMillis();
	}

	/**
	 * @return the ms since the provider was last used; Long.MAX_VALUE if it never was.
	 */
	public long getTimeSinceLastUsed() {
		// 0 marks a provider never used, which reports Long.MAX_VALUE and so compares as longer
		// than any real gap.
		return (mLastUsed == 0) ? Long.MAX_VALUE : System.currentTimeMillis() - mLastUsed;
	}

	public void resetUsage() {
		mLastUsed = 0;
	}
}
