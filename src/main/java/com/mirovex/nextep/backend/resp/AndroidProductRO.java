/*
 * Reads a product entry's product_id and content strings from its JSON, returning an empty string,
 * after printing the stack trace, when either key is absent or unreadable.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidProductRO extends RespObject<AndroidProductRO.Key>{

	public enum Key {
		product_id,
		content
	}

	public AndroidProductRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public String optProductId() {
		String id = "";
		try {
			id = this.getString(Key.product_id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	public String optContent() {
		String content = "";
		try {
			content = this.getString(Key.content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	
}
