/*
 * Checks the rating dialog across resumes and its buttons, the delayed cross-promotion dialog and
 * its link, and the rules that keep a promotion from showing.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	private final Activity activity = TestSupport.activity();
	private final List<String> links = new ArrayList<String>();

	/**
	 * Resumes the manager the given number of times, then presses the button on the latest dialog
	 * if it is still showing and runs the main looper so the click is handled. The dialog returned
	 * may be null or one shown earlier.
	 */
	private AlertDialog resumeAndClick(AdManager manager, int resumes, int button) {
		for (int i = 0; i < resumes; i++) {
			manager.onResume();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	@Test
	public void ratingIsAskedEveryEighthResumeUntilRated() throws Exception {
		AdManager manager = new AdManager(activity, null);
		TestSupport.manage(manager, "{}");
		// No dialog after seven resumes; the eighth shows one, and Later closes it without storing
		// APP_RATED.
		assertNull(resumeAndClick(manager, 7, AlertDialog.BUTTON_NEUTRAL));
		AlertDialog later = resumeAndClick(manager, 1, AlertDialog.BUTTON_NEUTRAL);
		assertNotNull(later);
		AlertDialog rated = resumeAndClick(manager, 8, AlertDialog.BUTTON_POSITIVE);
		// Eight resumes after Later bring a new dialog; Rate starts the store link and stores
		// APP_RATED.
		assertNotSame(later, rated);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		// After rating, eight more resumes show nothing new, so the latest dialog is still the
		// rated one.
		assertSame(rated, resumeAndClick(manager, 8, AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void crossPromotionOpensItsLinkAfterTenSeconds() throws Exception {
		AdManager manager = new AdManager(activity, links::add);
		TestSupport.manage(manager, "{\"promotions\":[{\"package\":\"com.other.app\",\"title\":\"Other\","
				+ "\"message\":\"Try it\",\"link\":\"market://details?id=com.other.app\",\"startups\":0}]}");
		// With startups 0 and the package not installed the promotion is due, but the dialog is
		// expected only after ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No resume, only the click: Open hands the link to the listener.
		resumeAndClick(manager, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("market://details?id=com.other.app"), links);
	}

	@Test
	public void promotionConditions() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.installed.app";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		AdManager manager = new AdManager(activity, links::add);
		manager.onResume();
		TestSupport.manage(manager, "{\"promotions\":[{\"package\":\"com.installed.app\",\"startups\":0},"
				+ "{\"package\":\"com.later.app\",\"message\":\"later\",\"startups\":3}]}");
		// The installed app is skipped and the other needs 3 start-ups, so no dialog shows after
		// ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A count of 3 makes com.later.app due, and its message appears.
		new CrossPromotionDialog(manager, links::add).execute(0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("later", shadowOf(dialog).getMessage());
		manager.disablePopupDialogs();
		// After disablePopupDialogs the run shows nothing, so the latest dialog is the same one.
		new CrossPromotionDialog(manager, links::add).execute(0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
