/*
 * JSON array whose elements can be pulled out as RespObject wrappers keyed by the enum T.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespArray<T extends Enum> extends JSONArray{
	
	public RespArray() {
		super();
	}
	
	public RespArray(String source) throws JSONException {
		super(source);
	}

	/**
	 * Wraps the element at index as a fresh RespObject copy; a missing index or a non-object
	 * element is rethrown as an unchecked NullPointerException carrying the JSON error message.
	 */
	@SuppressWarnings("unchecked")
	public RespObject<T> getRespObject(int index) {
		RespObject<T> ro = null;
		try {
			JSONObject jo = super.getJSONObject(index);		
			ro = new RespObject<T>(jo);
			
		} catch (JSONException e) {			
			throw new NullPointerException(RespArray.class.getSimpleName()+" get " + index + "data is" + e.getLocalizedMessage());
		}	
		return ro;
	}
	
	// JSONArray related
	public JSONArray put(RespObject<T> value) {
		return super.put(value);
	}
		
	public JSONArray put(int index, RespObject<T> value) throws JSONException {
		return super.put(index, value);
	}
	
}
