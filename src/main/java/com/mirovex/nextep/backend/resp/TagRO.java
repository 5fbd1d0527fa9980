/*
 * Reads the fields of a tag record from a JSON object: id, name, description, an rss string, a
 * channel count and a locale. Each reader catches a JSONException, prints it and returns a
 * fallback: -1 for the id, 0 for the count, and an empty string for the text fields.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class TagRO extends RespObject<TagRO.Key> {


	public enum Key {
		id, name, description, rss, tag_channel_num, locale
	}

	public TagRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public Long optId() {
		// id
		Long id = -1L;
		try {
			id = getLong(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}

	public String optName() {
		// name
		String name = "";
		try {
			name = getString(Key.name.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	public String optDescription(){
		String description = "";
		try {
			description = getString(Key.description.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return description;
	}
	
	public String optRss(){
		String rss = "";
		try {
			rss = getString(Key.rss.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rss;
	}
	
	/**
	 * A missing count reads as 0, the same as a tag with no channels.
	 */
	public int optTagChannelNum(){
		int num = 0;
		try {
			num = getInt(Key.tag_channel_num.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public String optLocale() {
		// locale
		String locale = "";
		try {
			locale = getString(Key.locale.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locale;
	}

}
