/*
 * Names the fields of one constraint entry in an error; values are read through the inherited
 * enum-keyed getters.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrConstraintRO extends RespObject<ErrConstraintRO.Key>{

	public enum Key {
		localized_key,
		key,
		message,
	}

	public ErrConstraintRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

}
