/*
 * Keeps the server's setting names and values as strings in one private SharedPreferences file,
 * and reads them back as text or as numbers.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * the settings the config server sent, stored on the device.
 */
public class ApplicationSettings {
	static final String PREFS_NAME = "ADMANAGER_APPLICATION_SETTINGS";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String name, String value) {
		// commit() writes synchronously before it returns.
		getPreferences(context).edit().putString(name, value).commit();
	}

	public static String getValueString(Context context, String key, String deflt) {
		return getPreferences(context).getString(key, deflt);
	}

	/**
	 * @return the stored value as a number, or deflt if it isn't stored or isn't a number.
	 */
	public static int getValueInt(Context context, String key, int deflt) {
		try {
			// A missing key gives null, whose trim() throws; that, like a value such as "abc",
			// lands in the catch and returns deflt. Surrounding spaces are trimmed first, so " 12
			// " gives 12.
			return Integer.parseInt(getValueString(context, key, null).trim());
		} catch (Exception ex) {
			return deflt;
		}
	}
}
