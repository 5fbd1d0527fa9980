/*
 * Reads four nested quota groups from a JSON response: storage, quick upload flow, download flow
 * and content count. Each group is an object holding some of current, remaining and max. Private
 * helpers fetch one group, and the public getters read a single numeric field from it, returning 0
 * when either the group or the field cannot be read. Each getter calls its group helper twice,
 * once for the null test and once for the read.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageFlowRO extends RespObject<StorageFlowRO.Key> {

	public enum Key {
		storage, quickuploadflow, downloadflow, contentcount
	}
	
	/**
	 * Field names inside each group object, shared by all the getters below.
	 */
	private enum SubKey {
		current, remaining, max
	}

	public StorageFlowRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	/**
	 * Returns null instead of throwing when the lookup raises a JSONException, and both storage
	 * getters check for that null before reading.
	 */
	private JSONObject optStorage() {
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSONObject(Key.storage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * The 0 fallback looks the same as a real zero quota: a missing max and a max of 0 both yield
	 * 0.
	 */
	public long optStorageMax() {
		long flow = 0;
		if (optStorage() != null) {
			try {
				flow = optStorage().getLong(SubKey.max.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;
	}

	public long optStorageRemaining() {
		long flow = 0;
		if (optStorage() != null) {
			try {
				flow = optStorage().getLong(SubKey.remaining.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;
	}
	
	/**
	 * Same pattern as optStorage: null on a failed lookup, checked by the two download getters.
	 */
	private JSONObject optDownloadFlow() {
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSONObject(Key.downloadflow);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public long optDownloadFlowMax() {
		long flow = 0;
		if (optDownloadFlow() != null) {
			try {
				flow = optDownloadFlow().getLong(SubKey.max.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;		
	}
	
	public long optDownloadFlowRemaining() {
		long flow = 0;
		if (optDownloadFlow() != null) {
			try {
				flow = optDownloadFlow().getLong(SubKey.remaining.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;			
	}
	
	/**
	 * Same pattern again for the quick upload group.
	 */
	private JSONObject optQuickUploadFlow() {
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSONObject(Key.quickuploadflow);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public long optQuickUploadFlowMax() {
		long flow = 0;
		if (optQuickUploadFlow() != null) {
			try {
				flow = optQuickUploadFlow().getLong(SubKey.max.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;		
	}
	
	public long optQuickUploadFlowRemaining() {
		long flow = 0;
		if (optQuickUploadFlow() != null) {
			try {
				flow = optQuickUploadFlow().getLong(SubKey.remaining.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;			
	}

	private JSONObject optContentCount() {
		JSONObject jsonObj = null;
		try {
			jsonObj = getJSONObject(Key.contentcount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Content count is the only group read for its current field, while storage and the two flow
	 * groups expose only max and remaining here.
	 */
	public long optContentCountCurrent() {
		long flow = 0;
		if (optContentCount() != null) {
			try {
				flow = optContentCount().getLong(SubKey.current.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;	
	}
	
	public long optContentCountMax() {
		long flow = 0;
		if (optContentCount() != null) {
			try {
				flow = optContentCount().getLong(SubKey.max.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;	
	}

	public long optContentCountRemaining() {
		long flow = 0;
		if (optContentCount() != null) {
			try {
				flow = optContentCount().getLong(SubKey.remaining.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flow;			
	}

}
