package com.mirovex.android.heartybit.fb;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 放置 UserObject 的 Array.
 */
public class UserArray extends ArrayList<UserObject> {

    private static final long serialVersionUID = -8786016007087359029L;


    public UserArray() {
        super();
    }

    /**
     * Parses a JSON array; "[]" gives an empty list. Malformed array text throws JSONException, a
     * non-object element throws NullPointerException.
     */
    public UserArray(String json) throws JSONException {
        // 解 Array
		JSONArray array = new JSONArray(json);

		// loop in 塞入 this 中
		for (int i = 0; i < array.length(); i++) {
			// fetch a UserObject
			UserObject entity = getUserObject(array,i);

			// add to this array
			this.add(entity);
		}
    }

	/** 從一個 json array 中, 產生一個 UserObject instance
	 * @param array json array
	 * @param index index
	 * @return 產生的 UserObject
	 */
	public static UserObject getUserObject(JSONArray array, int index) {
		try {
			JSONObject json = array.getJSONObject(index);
			return new UserObject(json.toString());
		} catch (JSONException je) {
			// Unchecked, so a bad element escapes callers that catch only JSONException, and the
			// whole parse aborts.
			throw new NullPointerException(UserArray.class.getSimpleName()+
					" get "+ index + "data is"+je.getLocalizedMessage());
		}
	}
}
