/*
 * Stores server, username and password in a private SharedPreferences file keyed by ServerKey
 * names, and reads them back with the empty string when absent. Each construction overwrites all
 * three with the current GlobalMethod properties, so the stored values follow the newest instance.
 */
package com.mirovex.android.heartybit.ui.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirovex.android.heartybit.tool.GlobalMethod;

public class ServerToken {

	public static final String KEY = "PREF_SERVER";
	/**
	 * The getters return this value for any missing entry.
	 */
	public static final String NULL = "";

	public static enum ServerKey {
		username, password, server
	}

	private SharedPreferences mPreferences;

	public ServerToken(Context ctx) {
		mPreferences = ctx.getSharedPreferences(KEY, Context.MODE_PRIVATE);

		String server = GlobalMethod.getProperty("heatybit_server");
		String username = GlobalMethod.getProperty("heatybit_username");
		String password = GlobalMethod.getProperty("heatybit_password");

		setLoginInfo(server, username, password);
	}

	private void setLoginInfo(String server, String user, String pass) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// A null property passed to putString removes the key, and the matching getter then
		// returns NULL.
		editor.putString(ServerKey.server.name(), server);
		editor.putString(ServerKey.username.name(), user);
		editor.putString(ServerKey.password.name(), pass);
		editor.commit();
	}

	public String getUsername() {
		return mPreferences.getString(ServerKey.username.name(), NULL);
	}

	public String getPassword() {
		return mPreferences.getString(ServerKey.password.name(), NULL);
	}

	public String getServer() {
		return mPreferences.getString(ServerKey.server.name(), NULL);
	}
}
