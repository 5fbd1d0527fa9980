/*
 * Stand-in for the Dropbox client2 SDK (its v1 service is retired and the SDK is not served):
 * sign-in links at once, and the account is a local folder that the setting dropbox_folder names
 * (project.properties), which it lists, reads and writes.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {

	private final AppKeyPair appKeyPair;
	private AccessTokenPair accessTokenPair;
	private boolean authenticated;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		this(appKeyPair, type, null);
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		this.appKeyPair = appKeyPair;
		this.accessTokenPair = accessTokenPair;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	/** Signs in at once, as if the user allowed the app. */
	public void startAuthentication(Context context) {
		authenticated = true;
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	public String finishAuthentication() {
		if (!authenticated) throw new IllegalStateException("Not authenticated");
		accessTokenPair = new AccessTokenPair(appKeyPair.key + "-token", appKeyPair.secret + "-secret");
		return "stand-in-user";
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}
}
