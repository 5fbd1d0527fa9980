/*
 * JSON request description keyed by Parameter constants, holding a source key and a gzip flag.
 * Setters print and swallow JSON errors, while getters return null or false when the field is
 * absent or unreadable.
 */
package com.mirovex.mreportapi;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodObject extends AssignObject<Parameter> {

	public MethodObject() {
		super();
	}

	public MethodObject(JSONObject jo) throws JSONException {
		super(jo);
	}

	public MethodObject(String source) throws JSONException {
		super(source);
	}

	public void setSourceKey(String sourceKey) {
		try {
			// Stores whatever SourceKey.getSourceKey returns for the text, whereas the other
			// overload stores the constant's string form.
			put(Parameter.source, SourceKey.getSourceKey(sourceKey));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setSourceKey(SourceKey sourceKey) {
		try {
			put(Parameter.source, sourceKey.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public SourceKey getSourceKey(){
		SourceKey sk = null;
		try {
			// Null when the source field is absent or not a string.
			sk = SourceKey.getSourceKey(getString(Parameter.source));
		} catch (JSONException e) {
			
		}
		return sk;
	}
	
	public void setGzip(boolean gzip){
		try {
			put(Parameter.gzip, gzip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean getGzip(){
		boolean result = false;
		try {
			result = getBoolean(Parameter.gzip);
		} catch (JSONException e) {
			
		}
		return result;
	}
	
}
