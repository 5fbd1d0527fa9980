/*
 * JSON object whose fields are addressed by constants of enum type T instead of raw strings. Each
 * accessor uses the constant's toString as the key and delegates to the same-named JSONObject
 * method, so get-style calls throw JSONException on a missing or mistyped field while opt-style
 * calls return defaults.
 */
package com.mirovex.mreportapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignObject<T extends Enum> extends JSONObject {

	public AssignObject() {
		super();
	}

	public JSONObject put(T name, Object value) throws JSONException {
		return super.put(name.toString(), value);
	}

	public JSONObject putOnce(T name, Object value) throws JSONException {
		// Delegates to org.json putOpt, which stores only when key and value are both non-null and
		// otherwise leaves the object unchanged.
		return super.putOpt(name.toString(), value);
	}

	public AssignObject(JSONObject jo) throws JSONException {
		// Copies by serializing jo and reparsing it, so the two objects share no state; a null jo
		// throws NullPointerException.
		super(jo.toString());
	}

	public AssignObject(String source) throws JSONException {
		super(source);
	}

	public Object get(T name) throws JSONException {
		return super.get(name.toString());
	}

	public boolean getBoolean(T name) throws JSONException {
		return super.getBoolean(name.toString());
	}

	public double getDouble(T name) throws JSONException {
		return super.getDouble(name.toString());
	}

	public int getInt(T name) throws JSONException {
		return super.getInt(name.toString());
	}

	public JSONArray getJSONArray(T name) throws JSONException {
		return super.getJSONArray(name.toString());
	}

	public JSONObject getJSONObject(T name) throws JSONException {
		return super.getJSONObject(name.toString());
	}

	/**
	 * The nested object is copied and given its own key enum E; a missing or non-object field
	 * surfaces as an unchecked NullPointerException, not JSONException.
	 */
	public <E extends Enum> AssignObject<E> getAssignObject(T name) {
		try {
			JSONObject jo = getJSONObject(name);
			return new AssignObject<E>(jo);
		} catch (JSONException e) {
			throw new NullPointerException(AssignArray.class.getSimpleName()
					+ " get " + name + "data is" + e.getLocalizedMessage());
		}
	}

	public <E extends Enum> AssignArray<E> getAssignArray(T name) {
		try {
			JSONArray jo = getJSONArray(name);
			// Rebuilt from the array's text, so edits to the result do not reach this object.
			return new AssignArray<E>(jo.toString());
		} catch (JSONException e) {
			throw new NullPointerException(AssignArray.class.getSimpleName()
					+ " get " + name + "data is" + e.getLocalizedMessage());
		}
	}

	public long getLong(T name) throws JSONException {
		return super.getLong(name.toString());
	}

	public String getString(T name) throws JSONException {
		return super.getString(name.toString());
	}

	public Object remove(T name) {
		return super.remove(name.toString());
	}

	public boolean has(T name) {
		return super.has(name.toString());
	}

	public Object opt(T name) {
		return super.opt(name.toString());
	}

	public boolean optBoolean(T name) {
		return super.optBoolean(name.toString());
	}

	public double optDouble(T name) {
		return super.optDouble(name.toString());
	}

	public int optInt(T name) {
		return super.optInt(name.toString());
	}

	public JSONArray optJSONArray(T name) {
		return super.optJSONArray(name.toString());
	}

	public long optLong(T name) {
		return super.optLong(name.toString());
	}

	public String optString(T name) {
		return super.optString(name.toString());
	}

	/**
	 * Unlike optJSONArray, a missing or non-object field yields a new empty JSONObject instead of
	 * null; writing into that result does not change this object.
	 */
	public JSONObject optJSONObject(T name){
		JSONObject result = null;
		try {
			result =  super.getJSONObject(name.toString());
		} catch (JSONException e) {
			result =  new JSONObject();
		}
		return result;
	}
}
