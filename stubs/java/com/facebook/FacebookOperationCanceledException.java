/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
