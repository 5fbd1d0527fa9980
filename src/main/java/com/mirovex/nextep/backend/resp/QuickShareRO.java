/*
 * Exposes the id and shareLink of a quick-share record as strings, each falling back to an empty
 * string when the key can't be read.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickShareRO extends RespObject<QuickShareRO.Key>{

	public enum Key {
		id,
		shareUUID,
		created_time,
		shareLink
	}

	public QuickShareRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	/**
	 * The id is read with getString, not getLong, and returned as text.
	 */
	public String optId() {
		String id = "";
		try {
			id = this.getString(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public String optShareLink() {
		String link = "";
		try {
			link = this.getString(Key.shareLink.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return link;
	}
}
