/*
 * Builds a response envelope keyed by StructureKey. A new pack records its source name and its
 * creation time in epoch milliseconds. One setData or setException call then writes the success
 * flag and the payload or error, and marks the pack completed. A pack parsed from text counts as
 * completed at once. toString refuses to serialize until completion, so a result (or
 * setPackCompleted) must be set before converting to text.
 */
package com.mirovex.mreportapi;

import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackObject extends AssignObject<StructureKey> {
	
	/**
	 * Set true by the text constructor, by setPackCompleted and by every result setter whose
	 * writes succeed.
	 */
	private boolean packCompleted = false;
	
	/**
	 * A failed put is only printed, which leaves the pack without its source or date.
	 */
	public PackObject(SourceKey source) {		
		try {
			this.put(StructureKey.source, source.toString());
			this.put(StructureKey.date, new Date().getTime());
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Parsing is done by the parent, and the result is treated as completed so it can be
	 * serialized again or copied by setData(PackObject).
	 */
	public PackObject(String sourceData) throws JSONException {
		super(sourceData);
		packCompleted = true;
	}
	 
	/**
	 * Text that parses as a JSON object is stored as an object; any other text is stored raw.
	 * Returns false when a write fails.
	 */
	public boolean setException(String e) {
		boolean z = true;
		try {
			JSONObject jo = new JSONObject(e);
			z = setException(jo);
		} catch (JSONException e1) {			
			try {
				this.put(StructureKey.success, false);
				this.put(StructureKey.excption, e);			
				packCompleted = true;
			} catch (JSONException e2) {			
				z = false;
			}			
		}		
	
		return z;
	}
	
	public boolean setException(JSONObject jo) {
		boolean z = true;	
		try {
			this.put(StructureKey.success, false);
			this.put(StructureKey.excption, jo);			
			packCompleted = true;
		} catch (JSONException e2) {			
			z = false;
		}			
		return z;
	}
	
	public boolean setData(boolean b) {
		boolean z = true;	
		try {
			this.put(StructureKey.success, true);
			this.put(StructureKey.data, b);			
			packCompleted = true;
		} catch (JSONException e2) {			
			z = false;
		}	
			
		return z;
	}
	
	/**
	 * Tries object, then array, then plain text, each with success true: "{\"a\":1}" becomes a
	 * JSONObject, "[1,2]" a JSONArray, and "5" or "done" stay strings.
	 */
	public boolean setData(String str) {
		boolean z = true;	
		try {
			JSONObject jo = new JSONObject(str);
			z = setData(jo);
		} catch (JSONException e) {			
			try {
				JSONArray ja = new JSONArray(str);
				z = setData(ja);
			} catch (JSONException e1) {
				try {
					this.put(StructureKey.success, true);
					this.put(StructureKey.data, str);			
					packCompleted = true;
				} catch (JSONException e2) {			
					z = false;
				}	
			}			
		}
		
		return z;
	}
	
	public boolean setData(JSONObject jo) {
		boolean z = true;	
		try {
			this.put(StructureKey.success, true);
			this.put(StructureKey.data, jo);			
			packCompleted = true;
		} catch (JSONException e2) {			
			z = false;
		}
		
		return z;
	}
	/**
	 * Returns false and changes nothing when the other pack is not completed or when reading its
	 * data or error throws.
	 */
	public boolean setData(PackObject pack) {
		boolean z = false;		
		if(pack.isPackCompleted()) {
			if(pack.isSucceed()) {
				try {
					// Booleans and numbers keep their type; objects, arrays and text go by their text.
					Object data = pack.get(StructureKey.data);
					z = data instanceof Boolean ? setData(((Boolean) data).booleanValue())
							: data instanceof Number ? setData((Number) data) : setData(data.toString());
				} catch (JSONException e) {						
				}
			} else {
				try {
					// The error goes back through setException(String), which re-parses JSON
					// object text into an object.
					z = setException(pack.getString(StructureKey.excption));
				} catch (JSONException e) {					
				}
			}
		}
		
		return z;
	}
	
	/**
	 * Private; only setData(PackObject) reaches it, to keep a copied number numeric.
	 */
	private boolean setData(Number n) {
		boolean z = true;	
		try {
			this.put(StructureKey.success, true);
			this.put(StructureKey.data, n);			
			packCompleted = true;
		} catch (JSONException e2) {			
			z = false;
		}	
		
		return z;
	}
	
	public boolean setData(JSONArray jo) {
		boolean z = true;	
		try {
			this.put(StructureKey.success, true);
			this.put(StructureKey.data, jo);			
			packCompleted = true;
		} catch (JSONException e2) {			
			z = false;
		}
	
		return z;
	}
	/**
	 * If putting an element throws, its text is parsed as a JSON object instead. Any exception,
	 * including a null collection or a failed parse, returns false before anything is written.
	 */
	public boolean setData(Collection cs) {
		boolean z = false;	
		try {
			JSONArray ja = new JSONArray();
			for(Object o : cs) {		
				try {
					ja.put(o);
				} catch(Exception e) {
					ja.put(new JSONObject(o.toString()));
				}				
			
			}	
			z = setData(ja);
		} catch (Exception e) {
			
		}
		
		return z;
	}
	
	public boolean isPackCompleted() {
		return packCompleted;
	}
	
	/**
	 * Completion is set before the write, so toString works even without a payload.
	 */
	public boolean setPackCompleted() {
		boolean z = true;
		packCompleted = true;
		try {
			this.put(StructureKey.success, true);
		} catch (JSONException e2) {			
			z = false;
		}
		return z;
	}
	
	/**
	 * A missing success entry, or one not readable as a boolean, counts as false.
	 */
	public boolean isSucceed() {
		boolean z = false;
		try {
			z = this.getBoolean(StructureKey.success);
		} catch (JSONException e) {						
		}
		return z;
	}

	/**
	 * Throws NullPointerException instead of serializing an incomplete pack.
	 */
	public String toString() {
		if(isPackCompleted())
		return super.toString();
		else throw new NullPointerException("it`s Pack infomation not Completed");
	}
}
