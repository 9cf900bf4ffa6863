/*
 * Parses the answer eagerly in the constructor; a line that is not a JSON object, such as "[]",
 * throws JSONException there, so a built handler always holds a container.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parses the one line answer of the config server.
 */
public class JsonResponseHandler {
	private final IResultContainer container;

	public JsonResponseHandler(String line) throws JSONException {
		container = new JsonResultContainer(new JSONObject(line));
	}

	public IResultContainer getResultContainer() {
		return container;
	}
}
