/*
 * Reads one homecontent entry: scalar readers with fallbacks, plus the thumbnails and content_file
 * members wrapped as ThumbnailRO and ContentFileRO.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentRO extends RespObject<HomeContentRO.Key>{

	public enum Key {
		id			,
		name		,		
		description	,	
		owner		,		
		created_time,
		thumbnails	,			
		content_file		
	}

	public HomeContentRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	/**
	 * id and created_time come back null on failure, while name and description fall back to an
	 * empty string.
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
	
	public String optDescription() {
		String description = "";
		try {
			description = this.getString(Key.description.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return description;
	}
	
	public Long optCreatedTime() {
		Long t = null;
		try {
			t = this.getLong(Key.created_time.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Catches Exception rather than JSONException, so any failure while fetching or wrapping
	 * thumbnails, not only a missing key, returns null.
	 */
	public ThumbnailRO optThumbnailRO() {
		ThumbnailRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.thumbnails.toString());
			ro = new ThumbnailRO(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ro;
	}

	/**
	 * Same broad catch: a content_file that is absent or not an object gives null.
	 */
	public ContentFileRO optContentFileRO() {
		ContentFileRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.content_file.toString());
			ro = new ContentFileRO(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ro;
	}
}
