/*
 * Checks how manage loads the server answer, stores its priorities and settings, and orders the
 * providers; also the priority string rules and answers with parts missing or a server that
 * answers 404.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
	private final Activity activity = TestSupport.activity();
	private final AdProvider inMobi = new AdProviderInMobi("banner");
	private final AdProvider millennial = new AdProviderMillenial("banner", true);
	private ConfigServer lastServer;

	/**
	 * Adds InMobi and then Millennial, runs manage against a test server with the given answer,
	 * and returns the provider names in the manager's order afterwards.
	 */
	private List<String> namesAfterManage(AdManager manager, String json) throws Exception {
		lastServer = TestSupport.manage(manager.withAdProvider(inMobi).withAdProvider(millennial), json);
		List<String> names = new ArrayList<String>();
		for (AdProvider p : manager.mAdProviders) {
			names.add(p.getName());
		}
		return names;
	}

	@Test
	public void manageLoadsTheConfigurationAndTheNextManageUsesIt() throws Exception {
		String json = "{\"application\":{\"priorities\":\"in_mobi,millennial\"},"
				+ "\"settings\":[{\"name\":\"color\",\"value\":\"blue\"}],"
				+ "\"promotions\":[{\"package\":\"com.other\",\"link\":\"x\",\"startups\":1}]}";
		TestSupport.setVersionCode(activity, 1);
		AdManager manager = new AdManager(activity, null).withRequestParameters("user=7");
		// nothing saved: the default for the device's country (US here)
		assertEquals(Arrays.asList("millennial", "in_mobi"), namesAfterManage(manager, json));
		// The first run sends zero for both start-up counts, with the extra parameter after the
		// fixed ones.
		assertEquals("package=org.robolectric.default&country=US&version=1&platform=android&startups=0"
				+ "&versionstartups=0&user=7", lastServer.getLastQuery());
		// The received priorities are saved under providerpriority and each setting by name in
		// ApplicationSettings, although this run still ordered by the default.
		assertEquals("in_mobi,millennial", AdManager.getPrefValueString(activity, "providerpriority", null));
		assertEquals("blue", ApplicationSettings.getValueString(activity, "color", null));
		assertTrue(manager.hasPromotions());

		// A new manager takes the saved order; the priorities given to inTestMode win over it.
		assertEquals(Arrays.asList("in_mobi", "millennial"), namesAfterManage(new AdManager(activity, null), json));
		assertEquals(Arrays.asList("millennial", "in_mobi"),
				namesAfterManage(new AdManager(activity, null).inTestMode("millennial"), json));
	}

	@Test
	public void priorityStringRules() {
		AdProvider other = new AdProvider() {
			public String getName() {
				return "other";
			}

			public void adProviderCreate(boolean testMode) {
			}
		};
		List<AdProvider> providers = Arrays.asList(other, inMobi, millennial);
		assertEquals(Arrays.asList(millennial, inMobi, other),
				new AdProviderComparator("nobody=1, millennial=NOT_SET,in_mobi=3").sort(providers));
		// Only in_mobi is named, so other and millennial tie at rank 1 and the stable sort keeps
		// them in input order.
		assertEquals(Arrays.asList(inMobi, other, millennial), new AdProviderComparator("in_mobi,").sort(
				Arrays.asList(inMobi, other, millennial)));
	}

	@Test
	public void answerWithPartsMissing() throws Exception {
		IResultContainer container = new JsonResponseHandler("{\"settings\":[{\"name\":\"n\",\"value\":3}]}")
				.getResultContainer();
		assertNull(container.getApplicationInfo().getPriorityList());
		// The number 3 comes back as the string "3"; the missing application and promotions parts
		// give null priorities and no promotions.
		assertEquals("3", container.getSettings().getSettings().get(0).getValue());
		assertFalse(container.getPromotions().hasPromotions());

		// a server answering 404: the empty container; the old server can't be reached either,
		// so the saved priorities stay
		AdManager.setPrefValueString(activity, "providerpriority", "in_mobi");
		ConfigServer server = new ConfigServer(0, "{}");
		// Appending "missing" to the base address points manage at a path the server answers with
		// 404.
		AdManager manager = new AdManager(activity, null).withBaseServerAddress(server.getBaseAddress() + "missing");
		manager.manage();
		// mReceivedPriorities becomes true even though the request failed, which the wait relies
		// on.
		TestSupport.waitFor(() -> manager.mReceivedPriorities);
		server.stop();
		assertTrue(manager.getContainer() instanceof EmptyJsonResultContainer);
		// The failed request leaves the container empty and the saved priorities untouched.
		assertEquals("in_mobi", AdManager.getPrefValueString(activity, "providerpriority", null));
		assertFalse(manager.hasPromotions());
	}
}
