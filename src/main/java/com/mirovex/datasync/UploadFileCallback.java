/*
 * Callback receiving an uploaded file's metadata as a JSON object.
 */
package com.mirovex.datasync;

import org.json.JSONObject;

public interface UploadFileCallback {
	void callback(JSONObject metaData);
}
