/*
 * Holds the priority string from the answer's application object; a missing object and a missing
 * "priorities" key both give null.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONObject;

/**
 * the "application" part of the answer.
 */
public class ApplicationInfo {
	private final String priorityList;

	public ApplicationInfo(JSONObject application) {
		priorityList = (application == null) ? null : application.optString("priorities", null);
	}

	/**
	 * @return the provider priorities, e.g. "millennial,in_mobi,admob", or null if the answer has none.
	 */
	public String getPriorityList() {
		return priorityList;
	}
}
