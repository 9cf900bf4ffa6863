/*
 * Parses an empty JSON object, so every part comes out empty: no priorities, no settings, no
 * promotions.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONObject;

/**
 * the container used when the server gave no answer: all parts are empty.
 */
public class EmptyJsonResultContainer extends JsonResultContainer {
	public EmptyJsonResultContainer() {
		super(new JSONObject());
	}
}
