/*
 * Keeps install rewards in their own SharedPreferences file: addPendingReward records an amount
 * per package, getPendingInstallRewards turns the amounts not yet flagged as given into Reward
 * objects, and updateRewardsStatus writes the given flags back. The given field lives only on the
 * object until updateRewardsStatus stores it.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * a reward for installing a promoted app. The app gives it to the user, marks it given and hands
 * it back with AdManager.updateRewardsStatus.
 */
public class Reward {
	static final String PREFS_NAME = "ADMANAGER_REWARDS";
	// stored per reward: "<package>" = amount, "<package>.given" = whether it was given
	private static final String GIVEN_SUFFIX = ".given";

	private final String packageName;
	private final int amount;
	/**
	 * Starts false for every new Reward; only setGiven changes it.
	 */
	private boolean given = false;

	Reward(String packageName, int amount) {
		this.packageName = packageName;
		this.amount = amount;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isGiven() {
		return given;
	}

	public void setGiven(boolean given) {
		this.given = given;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * stores the reward for the package, unless one is stored already.
	 */
	static void addPendingReward(String packageName, int amount, Context context) {
		SharedPreferences prefs = getPreferences(context);
		// The first amount stored for a package stays: a second call, with another amount or after
		// the reward was given, changes nothing.
		if (!prefs.contains(packageName)) {
			prefs.edit().putInt(packageName, amount).commit();
		}
	}

	/**
	 * @return the stored rewards not given yet
	 */
	static List<Reward> getPendingInstallRewards(Context context) {
		SharedPreferences prefs = getPreferences(context);
		List<Reward> rewards = new ArrayList<Reward>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// getAll also returns the Boolean "<package>.given" entries; the Integer check skips
			// them, and a reward whose flag is true is left out.
			if ((entry.getValue() instanceof Integer) && !prefs.getBoolean(entry.getKey() + GIVEN_SUFFIX, false)) {
				rewards.add(new Reward(entry.getKey(), (Integer) entry.getValue()));
			}
		}
		return rewards;
	}

	static void updateRewardsStatus(List<Reward> rewards, Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (Reward reward : rewards) {
			// Writes false as well as true, so a reward passed back with given false shows up as
			// pending again.
			editor.putBoolean(reward.packageName + GIVEN_SUFFIX, reward.given);
		}
		// All flags go to disk together in one commit.
		editor.commit();
	}
}
