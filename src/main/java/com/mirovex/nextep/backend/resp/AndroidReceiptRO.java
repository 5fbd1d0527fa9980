/*
 * Exposes the developer_payload string of a receipt object, falling back to an empty string when
 * the key can't be read.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidReceiptRO extends RespObject<AndroidReceiptRO.Key>{

	public enum Key {
		developer_payload
	}

	public AndroidReceiptRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public String optDeveloperPayload() {
		String payload = "";
		try {
			payload = this.getString(Key.developer_payload.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payload;
	}

}
