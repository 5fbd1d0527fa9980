/*
 * Declares the key names of a content object without readers of its own; values are read through
 * RespObject's enum-keyed getters, such as getString(ContentRO.Key.name).
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRO extends RespObject<ContentRO.Key>{

	public enum Key {
		id						,
		name					,		
		description				,
		owner					,			
		created_time
		,
		verifystate				,			
		verify_message			,
		draggable				,				
		on_the_shelf			,
		thumbnails				,				
		content_file			
	}

	public ContentRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

}
