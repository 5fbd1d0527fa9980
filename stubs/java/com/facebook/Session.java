/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Session implements Serializable {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final ArrayList<String> permissions = new ArrayList<String>();
	private transient List<StatusCallback> callbacks;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens a session at once, as if the user signed in, and makes it the active one. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = activeSession != null && !activeSession.isClosed() ? activeSession : new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.setState(SessionState.OPENED);
		return session;
	}

	public void openForPublish(OpenRequest request) {
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String p : request.permissions) {
			if (!permissions.contains(p)) permissions.add(p);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setState(SessionState.OPENED_TOKEN_UPDATED);
			}
		});
	}

	void addCallback(StatusCallback callback) {
		if (callbacks == null) callbacks = new ArrayList<StatusCallback>();
		if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callbacks == null) return;
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks)) {
			c.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public String getAccessToken() {
		return isOpened() ? "stand-in-token" : null;
	}

	public String getApplicationId() {
		return "stand-in-app";
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return true;
	}

	public void close() {
		setState(SessionState.CLOSED);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		close();
	}
}
