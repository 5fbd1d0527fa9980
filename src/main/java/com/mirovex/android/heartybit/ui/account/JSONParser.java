/*
 * Finds the first value anywhere in a JSON tree whose key equals an enum constant's toString(),
 * searching depth-first, and casts it to the requested type. Every typed getter calls the
 * object-level parse, which recurses into nested objects and into arrays through the array-level
 * overload, and the two overloads call each other.
 */
package com.mirovex.android.heartybit.ui.account;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser<K extends Enum<?>> {

	JSONObject target = null;

	/**
	 * A null object makes every getter return null.
	 */
	public JSONParser(JSONObject jsonobj) {
		this.target = jsonobj;
	}

	public Object get(K key) {
		return parse(target, key, Object.class);
	}

	public Double getDouble(K key) {
		return parse(target, key, Double.class);
	}

	public Float getFloat(K key) {
		return parse(target, key, Float.class);
	}

	public Long getLong(K key) {
		return parse(target, key, Long.class);
	}

	public Integer getInt(K key) {
		return parse(target, key, Integer.class);
	}

	public Boolean getBoolean(K key) {
		return parse(target, key, Boolean.class);
	}

	public String getString(K key) {
		return parse(target, key, String.class);
	}

	public JSONObject getJSONObject(K key) {
		return parse(target, key, JSONObject.class);
	}

	public JSONArray getJSONArray(K key) {
		return parse(target, key, JSONArray.class);
	}

	/**
	 * Keys are visited in the order keys() yields. A direct match returns at once; otherwise that
	 * key's nested object or array is searched before the next key, so a deep match can win. With
	 * {"a":{"id":1},"id":2} and key id, the result is 1 if a is visited first.
	 */
	private <T> T parse(JSONObject root, K key, Class<T> clz) {
		if (root == null)
			return null;

		for (Iterator<?> iterator = root.keys(); iterator.hasNext();) {
			String s = (String) iterator.next();
			try {
				Object value = root.get(s);
				if (s.equals(key.toString()))
					return clz.cast(value);

				if (JSONObject.class.isInstance(value)) {
					JSONObject tempobj = (JSONObject) value;
					value = parse(tempobj, key, clz);
					if (value != null)
						return clz.cast(value);
				}

				if (JSONArray.class.isInstance(value)) {
					JSONArray jsonary = (JSONArray) value;
					value = parse(jsonary, key, clz);
					if (value != null)
						return clz.cast(value);
				}

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	private <T> T parse(JSONArray jsonary, K key, Class<T> clz) {
		if (jsonary == null)
			return null;

		// The try wraps the whole loop, so an exception in any element ends this array's search
		// with null.
		try {
			for (int i = 0; i < jsonary.length(); i++) {
				Object value = jsonary.get(i);

				// Array elements carry no keys, so only nested objects and arrays are searched and
				// scalar elements are skipped.
				if (JSONObject.class.isInstance(value)) {
					JSONObject tempobj = (JSONObject) value;
					value = parse(tempobj, key, clz);
					if (value != null)
						return clz.cast(value);
				}

				if (JSONArray.class.isInstance(value)) {
					JSONArray tmpary = (JSONArray) value;
					value = parse(tmpary, key, clz);
					if (value != null)
						return clz.cast(value);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
