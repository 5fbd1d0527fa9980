/*
 * Base JSON object for the response wrappers: the overloads taking an enum constant T look up the
 * field named by that constant's toString, so Key.created_time reads "created_time". The get
 * methods throw JSONException on a missing or mistyped field, while the opt methods return
 * org.json's defaults. Subclasses build their readers on these, and getRespObject and getRespArray
 * turn nested members into further wrappers.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespObject<T extends Enum> extends JSONObject{
	
	public RespObject() {
		super();
	}
	
	/**
	 * Serializes jo and parses the text back, so the new wrapper holds its own copy and later
	 * edits to either object do not reach the other.
	 */
	public RespObject(JSONObject jo) throws JSONException {
		super(jo.toString());
	}
	
	public RespObject(String source) throws JSONException {
		super(source);
	}
	
	//--------------------------------------------------------
	// JSONObject related
	public Object get(T key) throws JSONException {
		return super.get(key.toString());
	}
	
	public boolean getBoolean(T key) throws JSONException {
		return super.getBoolean(key.toString());
	}
	
	public double getDouble(T arg0) throws JSONException {
		return super.getDouble(arg0.toString());
	}
	
	public int getInt(T key) throws JSONException {
		return super.getInt(key.toString());
	}

	public JSONArray getJSONArray(T key) throws JSONException {
		return super.getJSONArray(key.toString());
	}
	
	public JSONObject getJSONObject(T key) throws JSONException {
		 return super.getJSONObject(key.toString());
	}
	
	/**
	 * Wraps the nested object under key as a RespObject of another key type E; a missing or
	 * non-object member is rethrown as NullPointerException whose message starts with RespArray's
	 * simple name.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Enum> RespObject<E> getRespObject(T key) {
		RespObject<E> ro = null;	
		
		try {
			JSONObject jo = this.getJSONObject(key);
			ro = new RespObject<E>(jo);
			
		} catch (JSONException e) {			
			throw new NullPointerException(RespArray.class.getSimpleName()+" get " + key + "data is" + e.getLocalizedMessage());
		}	
					
		return ro;
	}
	
	/**
	 * Copies the array under key by re-parsing its text into a RespArray; failure is rethrown the
	 * same way as in getRespObject.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Enum> RespArray<E> getRespArray(T key) {
		RespArray<E> ra = null;		
		try {
			JSONArray ja = this.getJSONArray(key);
			ra = new RespArray<E>(ja.toString());
			
		} catch (JSONException e) {			
			throw new NullPointerException(RespArray.class.getSimpleName()+" get " + key + "data is" + e.getLocalizedMessage());
		}
		
		return ra;				
	}
	
	public long getLong(T key) throws JSONException {
		return super.getLong(key.toString());
	}
	
	public String getString(T key) throws JSONException {
		return super.getString(key.toString());
	}
	
	public JSONObject put(T key, Object value) throws JSONException {
		return super.put(key.toString(), value);
	}
	
	/**
	 * Delegates to putOpt, so nothing is stored when value is null.
	 */
	public JSONObject putOnce(T key, Object value) throws JSONException {
		return super.putOpt(key.toString(), value);
	}
	
	public Object remove(T key) {
		return super.remove(key.toString());
	}
	
	public boolean has(T key) {
		return super.has(key.toString());
	}
	
	public Object opt(T key) {
		return super.opt(key.toString());
	}
	
	public boolean optBoolean(T arg0) {
		return super.optBoolean(arg0.toString());
	}
	
	public double optDouble(T arg0) {
		return super.optDouble(arg0.toString());
	}
	
	public int optInt(T key) {
		return super.optInt(key.toString());
	}
	
	public JSONArray optJSONArray(T key) {
		return super.optJSONArray(key.toString());
	}
	
	// Returns an empty object instead of null when the key is missing or not an object
	public JSONObject optJSONObject(T key) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getJSONObject(key.toString());
		}catch (JSONException e) {
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	public long optLong(T key) {
		return super.optLong(key.toString());
	}
	
	public String optString(T key) {
		return super.optString(key.toString());
	}
	
	
}
