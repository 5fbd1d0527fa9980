/*
 * Wraps the data section of a response and turns each keyed member into a typed wrapper.
 * Single-object readers return the wrapper or null; list readers walk a JSON array and wrap each
 * element, returning an empty list when the key is missing. The same key, such as homecontent,
 * category, activity or user, can be read either as one object or as an array, so callers must
 * pick the reader that matches the response shape; the other one fails and yields null or an empty
 * list.
 */
package com.mirovex.nextep.backend.resp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRO extends RespObject<DataRO.Key>{

	public enum Key {
		 user,
		 tag,
		 channel,
		 content,
		 homecontent,
		 category,
		 version,
		 quickUploadRecord,
		 quickshare,
		 token,
		 lost_files,
		 activity,
		 androidreceipt,
		 androidproduct
	}

	public DataRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	/**
	 * Uses RespObject's enum overload of getJSONObject; a missing key or a non-object value lands
	 * in the catch and leaves ro null.
	 */
	public VersionRO optVersionRO() {
		VersionRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.version);
			ro = new VersionRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
	
	public QuickShareRO optQuickShareRO() {
		QuickShareRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.quickshare);
			ro = new QuickShareRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
	
	public HomeContentRO optHomeContentRO() {
		HomeContentRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.homecontent);
			ro = new HomeContentRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}

	/**
	 * If element i is not an object, the loop stops there and the elements wrapped so far are
	 * still returned: an array of three whose last entry is a string yields a list of two.
	 */
	public ArrayList<HomeContentRO> optHomeContentROList() {
		HomeContentRO ro = null;
		ArrayList<HomeContentRO> ra = new ArrayList<HomeContentRO>();
		try {
			JSONArray jsonArray = this.getJSONArray(Key.homecontent);
			for(int i = 0; i < jsonArray.length(); i++) {
				ro = new HomeContentRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	
	public ArrayList<AndroidProductRO> optAndroidProductROList() {
		AndroidProductRO ro = null;
		ArrayList<AndroidProductRO> ra = new ArrayList<AndroidProductRO>();
		try {
			JSONArray jsonArray = this.getJSONArray(Key.androidproduct);
			for(int i = 0; i < jsonArray.length(); i++) {
				ro = new AndroidProductRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	
	/**
	 * Read only as one object, whereas androidproduct is read only as an array.
	 */
	public AndroidReceiptRO optAndroidReceiptRO() {
		AndroidReceiptRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.androidreceipt);
			ro = new AndroidReceiptRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
	
	public CategoryRO optCategoryRO() {
		CategoryRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.category);
			ro = new CategoryRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
	
	/**
	 * Builds a new CategoryRO per element; each copies its element's JSON text, so editing the
	 * list entries does not change this object.
	 */
	public ArrayList<CategoryRO> optCategoryROList() {
		ArrayList<CategoryRO> ra = new ArrayList<CategoryRO>();
		try {
			JSONArray jsonArray = this.getJSONArray(Key.category);
			for(int i = 0; i < jsonArray.length(); i++) {
				CategoryRO ro = new CategoryRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	
	public ArrayList<ActivityRO> optActivityROList() {
		ArrayList<ActivityRO> ra = new ArrayList<ActivityRO>();
		try {
			JSONArray jsonArray = this.getJSONArray(Key.activity);
			for(int i = 0; i < jsonArray.length(); i++) {
				ActivityRO ro = new ActivityRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}

	public ActivityRO optActivityRO() {
		ActivityRO ro= null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.activity);
			ro= new ActivityRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
	
	public UserRO optUserRO() {
		UserRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.user);
			ro = new UserRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}
			
	public ArrayList<UserRO> optUserROList() {
		ArrayList<UserRO> ra = new ArrayList<UserRO>();
		try {
			JSONArray jsonArray =  this.getJSONArray(Key.user);
			for(int i = 0; i < jsonArray.length(); i++) {
				UserRO ro = new UserRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	
	public ArrayList<TagRO> optTagROList() {
		ArrayList<TagRO> ra = new ArrayList<TagRO>();
		try {
			JSONArray jsonArray =  this.getJSONArray(Key.tag);
			for(int i = 0; i < jsonArray.length(); i++) {
				TagRO ro = new TagRO(jsonArray.getJSONObject(i));
				ra.add(ro);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ra;
	}
	/**
	 * Unlike the other list readers, a failure discards everything read and prints nothing, so the
	 * result is either the full array or empty.
	 */
	public ArrayList<String> optLostFilenames() {
		ArrayList<String> names = new ArrayList<String>();
		try {
			JSONArray filenames = this.getJSONArray(Key.lost_files);
			for(int i=0; i< filenames.length(); i++) 
				names.add(filenames.getString(i));
		} catch (JSONException e) {
			names.clear();
		}
		return names;
	}
	
	/**
	 * The token member is read only as a single object; null when absent or not an object.
	 */
	public TokenRO optTokenRO() {
		TokenRO ro = null;
		try {
			JSONObject jsonObj = this.getJSONObject(Key.token);
			ro = new TokenRO(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ro;
	}		
}
