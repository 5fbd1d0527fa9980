/*
 * Callback receiving a created folder's metadata as a JSON object.
 */
package com.mirovex.datasync;

import org.json.JSONObject;

public interface CreateFolderCallback {
	void callback(JSONObject metaData);
}
