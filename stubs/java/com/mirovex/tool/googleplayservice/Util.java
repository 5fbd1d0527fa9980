/*
 * Stand-in for the check of Google Play services (not served here): with the GoogleCloudMessaging
 * stand-in, the services count as available.
 */
package com.mirovex.tool.googleplayservice;

import android.app.Activity;

public class Util {

	public static boolean checkPlayServices(Activity activity) {
		return true;
	}
}
