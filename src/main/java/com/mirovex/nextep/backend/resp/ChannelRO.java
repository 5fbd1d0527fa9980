/*
 * Wraps a channel object but reads only its id, which falls back to -1 when the key is absent or
 * not a number; the other keys serve RespObject's enum-keyed accessors.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRO extends RespObject<ChannelRO.Key>{

	public enum Key {
		id,				
		name,			
		description,		
		owner,			
		created_time,	
		verifystate,		
		verify_message,		
		draggable,			
		tags,				
		contents			
	}

	public ChannelRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public Long optId() {
		Long id = -1L;
		try {
			id = this.getLong(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
}
