/*
 * Assembles the startup request URL: fixed query parameters in a fixed order, each text value
 * URL-encoded as UTF-8, and the caller's extra parameters appended last.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * builds the request urls of the config server.
 */
public class ApiHelper {
	/**
	 * @param baseAddress the server address, ending with "/"
	 * @param additionalParameters appended as they are, e.g. "a=1&b=2"
	 */
	public static String getStartUpRequestUrl(String baseAddress, String packageName, String country, String version,
			String platformName, int startupCount, int startupCountWithVersion, String additionalParameters) {
		// URLEncoder turns spaces into "+", so package "a b" starts the query "package=a+b"; the
		// counts are numbers and go in as they are.
		String url = baseAddress + "startup?package=" + encode(packageName) + "&country=" + encode(country)
				+ "&version=" + encode(version) + "&platform=" + encode(platformName)
				+ "&startups=" + startupCount + "&versionstartups=" + startupCountWithVersion;
		if (additionalParameters != null && additionalParameters.length() > 0) {
			// Extra parameters are not encoded here, so they must already be in query form; null
			// or empty adds no stray "&".
			url += "&" + additionalParameters;
		}
		return url;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
