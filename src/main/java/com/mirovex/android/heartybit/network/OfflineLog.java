package com.mirovex.android.heartybit.network;

import android.content.SharedPreferences;

import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.nextep.backend.bone.Setting;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Queue for offline log storage
 * <p> Use SharedPreferences to save and store data.
 */
public class OfflineLog implements Serializable{
	

	private static final String KEY_URL = "KEY_URL";
	private static final String KEY_PARAMS = "KEY_PARAMS";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys go in a separate file so isEmpty and popKey see only keys, not the url and params
	 * entries.
	 */
	private SharedPreferences mKeyPreferences;
	private SharedPreferences mPreferences;
	
	public OfflineLog() {
		
		mKeyPreferences = ContextTool.getInstance().getSharedPreferences(OfflineLog.class.getName() + ".Key");
		mPreferences = ContextTool.getInstance().getSharedPreferences(OfflineLog.class.getName());
	}
	
	
	/**
	 * Put setting into SharedPreferences
	 * <p> Stores the setting's url and params.
	 * @param setting is log feeder setting
	 */
	public void put(Setting setting) {
		try {
			
			// The key is the current millisecond, moved forward while that key is already in use.
			long t = System.currentTimeMillis();
			while (mKeyPreferences.contains(String.valueOf(t))) {
				t++;
			}
			String k = String.valueOf(t);
			String url = setting.getUrl();
			String params = ObjectSerializer.serialize(setting.getParams());

			// The key is committed before its data.
			mKeyPreferences.edit().putString(k, k).commit();
			mPreferences.edit().putString(KEY_URL + k, url).putString(KEY_PARAMS + k, params).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Pop a stored setting from SharedPreferences.
	 * <p>Takes a key from mKeyPreferences, reads url and params stored in mPreferences under
	 * KEY_URL + key and KEY_PARAMS + key, then removes those entries.
	 * @return a POST setting containing the stored url and params
	 */
	public Setting pop() {
		Setting setting = ContextTool.getInstance().newSetting();
		
		try {
			// If no key is stored, the lookups miss and return empty strings. A failure before
			// setUrl still returns the setting, without url or params.
			String k = popKey();
			String url = mPreferences.getString(KEY_URL + k, "");
			String paramsString = mPreferences.getString(KEY_PARAMS + k, "");
			mPreferences.edit().remove(KEY_URL + k).remove(KEY_PARAMS + k).commit();
			HashMap<String, Object> params = (HashMap<String, Object>) ObjectSerializer.deserialize(paramsString);
			
			setting.setUrl(url);
			setting.setParams(params);
			setting.setHttpMethod(Setting.HttpMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return setting;
	}
	
	
	/**
	 * Take one stored key and remove it from mKeyPreferences
	 * @return keyName, or null if none is stored
	 */
	private String popKey() {
		try {
			// Takes whichever key the map yields first, so stored logs are not popped in the order
			// they were put.
			Set<String> keySet = mKeyPreferences.getAll().keySet();
			for (String keyName : keySet) {
				
				mKeyPreferences.edit().remove(keyName).commit();
				return keyName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * check that SharePreferences is empty or not
	 * @return true if empty
	 */
	public boolean isEmpty() {
		// Empty means no keys remain; data entries are not counted.
		return mKeyPreferences.getAll().size() == 0;
	}
}
