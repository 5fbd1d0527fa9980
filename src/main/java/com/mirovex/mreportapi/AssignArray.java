/*
 * JSON array whose entries are read and added as AssignObject values keyed by enum type T, so
 * callers can reach array items by enum field names.
 */
package com.mirovex.mreportapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignArray<T extends Enum> extends JSONArray {

	public AssignArray() {
		super();
	}

	public AssignArray(String source) throws JSONException {
		super(source);
	}

	public AssignObject<T> getAssignObject(int i) {
		try {
			JSONObject jo = super.getJSONObject(i);
			return new AssignObject<T>(jo);
		} catch (JSONException e) {
			// An out-of-range or non-object entry becomes an unchecked NullPointerException
			// carrying the index and the parser message.
			throw new NullPointerException(AssignArray.class.getSimpleName()
					+ " get " + i + "data is" + e.getLocalizedMessage());
		}
	}

	public JSONArray put(AssignObject<T> ao) {
		return super.put(ao);
	}

	public JSONArray put(int index, AssignObject<T> ao) throws JSONException {
		return super.put(index, ao);
	}
}
