/*
 * Represents one channel item drawn from two sources: id, name, description, thumbnails and
 * content_file come from the JSON, while the link is looked up in the ElementWrapper passed to the
 * constructor.
 */
package com.mirovex.nextep.backend.resp;

import com.mirovex.nextep.backend.bone.ElementWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RssChannelContentRO extends RespObject<RssChannelContentRO.Key>{

	public enum Key {
		id,			// 0
		name,		// 1
		description, 	//2
		thumbnails,		//3
		content_file	//4
	}
	
	/**
	 * Set once by the constructor and used only by getLink; a null wrapper makes getLink throw
	 * NullPointerException.
	 */
	ElementWrapper mWrapper = null;
	
	/**
	 * Tag names handed to the wrapper as strings through their constant names.
	 */
	public enum Tag {
		title,
		link,
		pubDate
	}
	
	public RssChannelContentRO(JSONObject jsonObj, ElementWrapper wrapper) throws JSONException {
		super(jsonObj);
		mWrapper = wrapper;
	}
	
	/**
	 * Falls back to -1 on a missing or non-numeric id.
	 */
	public Long optId() {
		Long id = -1L;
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
	
	public String optDescription() {
		String description = "";
		try {
			description = this.getString(Key.description.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return description;
	}
	
	/**
	 * Passes the tag name "link" to the wrapper's findFirstNodeValue and returns its answer
	 * unchanged; the JSON fields play no part.
	 */
	public String getLink() {
		return mWrapper.findFirstNodeValue(Tag.link.toString());
	}
	
	
}
