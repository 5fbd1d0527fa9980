/*
 * Reads an access token's id and expiry value from a JSON object, returning an empty string or -1
 * when a field cannot be read.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRO extends RespObject<TokenRO.Key> {

	public enum Key {
		id, expiredDate
	}

	public TokenRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public String getTokenId() {
		// id
		String id = "";
		try {
			id = getString(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Callers get -1, not null, when expiredDate is unreadable.
	 */
	public Long getExpiredDate() {
		// expiredDate
		Long expiredDate = -1L;
		try {
			expiredDate = getLong(Key.expiredDate.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return expiredDate;
	}
}
