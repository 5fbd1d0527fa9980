/*
 * Wraps a channel record given as a JSON object plus an ElementWrapper. The id, name and
 * update-time readers pull fields from the JSON, while getLink looks up the link tag through the
 * wrapper. Each JSON reader catches a JSONException, prints it and returns its preset fallback
 * instead.
 */
package com.mirovex.nextep.backend.resp;

import com.mirovex.nextep.backend.bone.ElementWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RssChannelRO extends RespObject<RssChannelRO.Key> {

	public enum Key {
		id, name, content_updated_time,
	}
	
	public enum Tag {
		title, link, pubDate
	}

	ElementWrapper mWrapper;

	public RssChannelRO(JSONObject jsonObj, ElementWrapper wrapper) throws JSONException {
		super(jsonObj);
		mWrapper = wrapper;
	}

	/**
	 * An unreadable id comes back as -1, not null, so callers must treat -1 as absent.
	 */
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

	public Long optContentUpdatedTime() {
		// content_updated_time
		Long time = -1L;
		try {
			time = getLong(Key.content_updated_time.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Reads from the wrapper passed to the constructor, not from the JSON, so it depends on that
	 * wrapper being set.
	 */
	public String getLink(){
		return mWrapper.findFirstNodeValue(Tag.link.toString());
	}

}
