/*
 * Checks the start-up counters, which outlive an AdManager instance, and the install rewards built
 * from the config server's settings. Each manage call is answered by a fresh ConfigServer, so
 * later managers see the counts and pending rewards left by earlier ones.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupAndRewardTest {
	private final Activity activity = TestSupport.activity();

	@Test
	public void startUpCountersRestartWithANewVersion() throws Exception {
		TestSupport.setVersionCode(activity, 1);
		AdManager first = new AdManager(activity, null);
		TestSupport.manage(first, "{}");
		for (int i = 0; i < 3; i++) {
			first.onResume();
		}
		// Three resumes after manage leave both counters at 2 under version code 1.
		assertEquals(2, first.getStartUpCount());
		assertEquals(2, first.getStartCountWithVersion());

		TestSupport.setVersionCode(activity, 2);
		AdManager second = new AdManager(activity, null);
		// Under version code 2 the start-up query reports 3 for both counters. Two resumes then
		// give 4 overall but 1 for the new version: the version counter restarts while the overall
		// one keeps growing.
		assertTrue(TestSupport.manage(second, "{}").getLastQuery().contains("&startups=3&versionstartups=3"));
		second.onResume();
		second.onResume();
		assertEquals(4, second.getStartUpCount());
		assertEquals(1, second.getStartCountWithVersion());
	}

	private List<Reward> rewardsAfterManage(String rewardedPackage, int amount) throws Exception {
		AdManager manager = new AdManager(activity, null);
		// Example: ("com.promoted.app", 50) gives reward.install.on=1,
		// reward.install.package=com.promoted.app and reward.install.com.promoted.app.amount=50.
		// %1$s is used twice so that the amount key names the package.
		TestSupport.manage(manager, String.format("{\"settings\":[{\"name\":\"reward.install.on\",\"value\":\"1\"},"
				+ "{\"name\":\"reward.install.package\",\"value\":\"%1$s\"},"
				+ "{\"name\":\"reward.install.%1$s.amount\",\"value\":\"%2$d\"}]}", rewardedPackage, amount));
		return manager.getPendingInstallRewards();
	}

	@Test
	public void installRewardIsPendingUntilGiven() throws Exception {
		rewardsAfterManage("com.promoted.app", 50);
		// Offering the same package again with 80 keeps the single pending reward at 50, rather
		// than adding or replacing one.
		List<Reward> rewards = rewardsAfterManage("com.promoted.app", 80);
		assertEquals(1, rewards.size());
		assertEquals("com.promoted.app", rewards.get(0).getPackageName());
		assertEquals(50, rewards.get(0).getAmount());

		rewards.get(0).setGiven(true);
		new AdManager(activity, null).updateRewardsStatus(rewards);
		assertTrue(rewardsAfterManage("com.promoted.app", 50).isEmpty());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.app";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// An installed package, or an amount of 0, yields no pending reward.
		assertTrue(rewardsAfterManage("com.installed.app", 10).isEmpty());
		assertTrue(rewardsAfterManage("com.free.app", 0).isEmpty());
	}
}
