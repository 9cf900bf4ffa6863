/*
 * Turns the settings array into name/value pairs in array order, skipping entries that are not
 * objects.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * the "settings" part of the answer: name/value pairs.
 */
public class SettingCollection {
	private final List<Setting> settings = new ArrayList<Setting>();

	public SettingCollection(JSONArray array) {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject setting = array.optJSONObject(i);
			if (setting != null) {
				// optString turns non-string values into text, so {"name":"n","value":3} gives
				// "3", and a missing name or value gives an empty string.
				settings.add(new Setting(setting.optString("name"), setting.optString("value")));
			}
		}
	}

	public List<Setting> getSettings() {
		return settings;
	}

	public static class Setting {
		private final String name;
		private final String value;

		public Setting(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
