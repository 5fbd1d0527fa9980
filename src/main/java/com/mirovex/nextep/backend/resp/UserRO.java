/*
 * Reads user fields from a JSON object and can build a nested StorageFlowRO from the storageflow
 * member. Only id, username, email and activity message have readers here, and each failed read
 * prints the exception and returns a fallback.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRO extends RespObject<UserRO.Key> {

	public enum Key {
		id, username, password, email, firstname, lastname, companyname, phone, website, created_time, verifystate, storageflow, activity_message,
	}

	public UserRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	/**
	 * Returns null if fetching the storageflow member or building the StorageFlowRO throws, so
	 * callers must null-check before reading quotas.
	 */
	public StorageFlowRO optStorageFlowRO() {

		StorageFlowRO ro = null;
		try {
			JSONObject jsonObj = getJSONObject(Key.storageflow);
			ro = new StorageFlowRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ro;

	}

	public Long optId() {
		// id
		Long id = -1L;
		try {
			id = getLong(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}

	public String optUsername() {
		// username
		String name = "";
		try {
			name = getString(Key.username.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return name;

	}

	public String optEmail() {
		// email
		String email = "";
		try {
			email = getString(Key.email.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return email;

	}
	
	/**
	 * Unlike the other text readers here, this one falls back to null rather than an empty string.
	 */
	public String optActivityMessage() {
		// activity message
		String activityMessage = null;
		try {
			activityMessage = getString(Key.activity_message.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return activityMessage;
		
	}

}
