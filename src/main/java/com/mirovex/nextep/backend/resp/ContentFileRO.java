/*
 * Describes one content file whose name, type, sub type, extension, size, source, watch link and
 * Android identifiers are read from its JSON by key. Each reader prints any JSONException and
 * returns a neutral default, an empty string for text and 0 for size, so a missing key yields a
 * value rather than null.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentFileRO extends RespObject<ContentFileRO.Key>{

	public enum Key {
		name,		
		type,		
		sub_type,	
		extension,	
		size,		
		source,		
		watch_link,
		ios_id,
		ios_uri,
		android_id,
		android_uri
	}

	public ContentFileRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	/**
	 * Same pattern in every reader: start from the default and overwrite it only if the getter
	 * succeeds.
	 */
	public String optName() {
		String name = "";
		try {
			name = this.getString(Key.name.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return name;
	}
	
	public String optType() {
		String type = "";
		try {
			type = this.getString(Key.type.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}
	
	public String optSubType() {
		String type = "";
		try {
			type = this.getString(Key.sub_type.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}
	
	public String optExtension() {
		String ext = "";
		try {
			ext = this.getString(Key.extension.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}

	/**
	 * Defaults to 0 rather than -1, so a missing size looks the same as an empty file.
	 */
	public Long optSize() {
		Long size = 0L;
		try {
			size = this.getLong(Key.size.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public String optSource() {
		String source = "";
		try {
			source = this.getString(Key.source.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return source;
	}
	
	public String optWatchLink() {
		String link = "";
		try {
			link = this.getString(Key.watch_link.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return link;
	}
	
	public String optAndroidId() {
		String id = "";
		try {
			id = this.getString(Key.android_id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public String optAndroidUri() {
		String uri = "";
		try {
			uri = this.getString(Key.android_uri.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
}
