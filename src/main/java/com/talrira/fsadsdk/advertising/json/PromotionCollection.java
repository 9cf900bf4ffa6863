/*
 * Turns the promotions array into Promotion objects in array order, which CrossPromotionDialog
 * walks to pick the first due one.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * the "promotions" part of the answer: apps to cross-promote.
 */
public class PromotionCollection {
	private final List<Promotion> promotions = new ArrayList<Promotion>();

	public PromotionCollection(JSONArray array) {
		// A null array leaves the list empty; the check sits in the loop condition so length() is
		// never called on null.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject p = array.optJSONObject(i);
			// Entries that are not objects are skipped. Missing fields become empty strings
			// through optString and 0 through optInt, so a promotion without startups is due from
			// the first start.
			if (p != null) {
				promotions.add(new Promotion(p.optString("package"), p.optString("title"), p.optString("message"),
						p.optString("link"), p.optInt("startups")));
			}
		}
	}

	public boolean hasPromotions() {
		return !promotions.isEmpty();
	}

	public List<Promotion> getPromotions() {
		// Returns the list itself, not a copy, so a caller that changes it changes this
		// collection.
		return promotions;
	}

	public static class Promotion {
		private final String packageName;
		private final String title;
		private final String message;
		private final String link;
		private final int startups;

		public Promotion(String packageName, String title, String message, String link, int startups) {
			this.packageName = packageName;
			this.title = title;
			this.message = message;
			this.link = link;
			this.startups = startups;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public String getLink() {
			return link;
		}

		/** the start-up count from which on the promotion is shown */
		public int getStartups() {
			return startups;
		}
	}
}
