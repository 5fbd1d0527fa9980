/*
 * Declares the key names of a quick-upload record; it adds no readers beyond RespObject's
 * enum-keyed ones.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickUploadRO extends RespObject<QuickUploadRO.Key>{

	public enum Key {
		qrcodeUUID, 
		files, 
		createDate
	}

	public QuickUploadRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
}
