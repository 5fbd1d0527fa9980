/*
 * Stand-in for the Crashlytics crash-reporting service (not served by any registry). It sends
 * nothing; it keeps the values the app sets so that a run can see them.
 */
package com.crashlytics.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

	public static final Map<String, String> values = new HashMap<String, String>();

	public static void start(Context context) {
		values.put("started", "true");
	}

	public static void setUserIdentifier(String id) {
		values.put("userIdentifier", id);
	}

	public static void setString(String key, String value) {
		values.put(key, value);
	}
}
