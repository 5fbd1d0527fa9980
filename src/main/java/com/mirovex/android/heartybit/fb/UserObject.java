/*
 * Wraps a JSONObject holding one user's fields and reads and writes them through UserKeys
 * accessors, so each value is stored under its key's name and parsed on the way out.
 */
package com.mirovex.android.heartybit.fb;

import com.mirovex.android.heartybit.fb.UserKeys.UserKey;

import org.json.JSONException;
import org.json.JSONObject;

public class UserObject {
	
	private JSONObject object = new JSONObject();
	
	public UserObject() {	}
	
	public UserObject(String json) throws JSONException {
		object = new JSONObject(json);
	}
	
	
	public <T> JSONObject put(UserKey<T> name,T value) {
		
		JSONObject obj;
		
		try {
			// Any failure yields null instead of throwing.
			obj = object.put(name.getKey().toString(), value);
		} catch (Exception e) {
			obj = null;
		}
		
		return obj;
	}
	
	public <T> JSONObject putOpt(UserKey<T> name,T value) {
		
		JSONObject obj;
		
		try {
			obj = object.putOpt(name.getKey().toString(), value);
		} catch (JSONException e) {
			obj = null;
		}
		
		return obj;
	}
	
	public <T> T get(UserKey<T> name) {
		
		T value = null;
		
		try {
			// A missing field throws JSONException and gives null, but an exception from parse is
			// not caught here and reaches the caller.
			value = name.parse(object.get(name.getKey().toString()));
		} catch (JSONException e) {
		} 
		
		return value;
	}
	
	public boolean has(UserKey name) {
		boolean b = false;
		
		// True only when the field exists and parses to non-null; a parse failure counts as false.
		if(object.has(name.getKey().toString())) {
			
			try {
				Object o = get(name);
				b = o != null;
			} catch (Exception e) {
			}
		}
		
		return b;
	}
	

	@Override
	public String toString() {
		
		return object.toString();
	}
	
}
