/*
 * Looks up strings in the "project" resource bundle, which is loaded once when the class
 * initializes; a missing key comes back wrapped in exclamation marks, e.g. !title!.
 */
package com.mirovex.android.heartybit.tool.sys;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public enum Config{
	;

	private static final String BUNDLE_NAME = "project";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Config() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
