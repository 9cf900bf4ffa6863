/*
 * Splits a parsed answer into its three parts once, at construction; each part's constructor gets
 * null when its key is missing.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONObject;

/**
 * a config server answer. Parts missing from the json are empty.
 */
public class JsonResultContainer implements IResultContainer {
	private final ApplicationInfo applicationInfo;
	private final SettingCollection settings;
	private final PromotionCollection promotions;

	public JsonResultContainer(JSONObject json) {
		// optJSONObject and optJSONArray give null for a missing key or a value of the wrong type,
		// and each part constructor treats null as empty.
		applicationInfo = new ApplicationInfo(json.optJSONObject("application"));
		settings = new SettingCollection(json.optJSONArray("settings"));
		promotions = new PromotionCollection(json.optJSONArray("promotions"));
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public SettingCollection getSettings() {
		return settings;
	}

	public PromotionCollection getPromotions() {
		return promotions;
	}
}
