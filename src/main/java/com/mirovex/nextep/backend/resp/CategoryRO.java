/*
 * Gives typed access to a category object's fields by enum key name; each reader prints and
 * swallows any JSONException, returning "" for strings and null for id and shared.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRO extends RespObject<CategoryRO.Key>{

	public enum Key {
		id,			// category’s id
		name,		// category’s name
		shared, 		// a boolean value, it indicated that this category is shared or not
		owner,
		isroot,
		parent,
		rss,			// RSS URL of specific category
		downloadLink
	}

	public CategoryRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	/**
	 * Null on failure, so a missing id stays distinguishable from an id of 0.
	 */
	public Long optId() {
		Long id = null;
		try {
			id = this.getLong(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	public String optName() {
		String name = "";
		try {
			name = this.getString(Key.name.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	public String optRss() {
		String rss = "";
		try {
			rss = this.getString(Key.rss.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rss;
	}
							
	/**
	 * Boxed Boolean: null when shared is absent or not a boolean, otherwise its value.
	 */
	public Boolean optShared() {
		Boolean bool = null;
		try {
			bool = this.getBoolean(Key.shared.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bool;
	}

	public String optDownloadLink() {
		String link = "";
		try {
			link = this.getString(Key.downloadLink.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return link;
	}
		
}
