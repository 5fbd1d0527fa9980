/*
 * Models the error section of a response: message, code and type are read as scalars with
 * fallbacks, and the constraint array is expanded into ErrConstraintRO entries.
 */
package com.mirovex.nextep.backend.resp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRO extends RespObject<ErrorRO.Key>{

	public enum Key {
		message, 
		code,
		type,
		subject,
		constraint
	}	
	
	/**
	 * Builds an empty error object, for which every reader returns its fallback.
	 */
	public ErrorRO() {
		super();
	}
	
	public ErrorRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	/**
	 * Returns an empty list when constraint is absent, or only the entries before the first
	 * non-object element.
	 */
	public ArrayList<ErrConstraintRO> optConstraintList() {
		ArrayList<ErrConstraintRO> ra = new ArrayList<ErrConstraintRO>();
		try {
			JSONArray jsonArray =  this.getJSONArray(Key.constraint);
			for(int i = 0; i < jsonArray.length(); i++) {
				ErrConstraintRO ro = new ErrConstraintRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	
	/**
	 * -1 marks a missing or non-numeric code.
	 */
	public Long optCode() {
		Long code = -1L;
		try {
			code = this.getLong(Key.code.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return code;
	}
	
	public String optMessage() {
		String message = "";
		try {
			message = this.getString(Key.message.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return message;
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
}
