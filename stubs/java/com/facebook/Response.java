/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(final JSONObject json, FacebookRequestError error) {
		this.graphObject = json == null ? null : new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
