/*
 * Wraps one activity entry as a typed JSON object whose four fields are read by key name; each
 * reader catches the JSONException from a missing or unreadable key, prints it and returns a
 * fallback instead of throwing.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRO extends RespObject<ActivityRO.Key>{

	/**
	 * Starts null and keeps the last successful optStatus read, so a later failed read returns the
	 * previous status rather than null.
	 */
	String status = null;
	public enum Key {
		name,
		status,
		description,
		link
	}

	public ActivityRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
		
	public String optName() {
		String name = null;
		try {
			name = this.getString(Key.name.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return name;
	}

	// Stores the last read status in the field and returns it
	public String optStatus() {
		try {
			status = this.getString(Key.status.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return status;
	}

	public String optDescription() {
		String description = null;
		try {
			description = this.getString(Key.description.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return description;
	}
	
	public String optLink() {
		String link = null;
		try {
			link = this.getString(Key.link.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return link;
	}
	
}
