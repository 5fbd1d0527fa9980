/*
 * Reads a version record from a JSON object: id, size, name, metadata array, schema version,
 * verified state and download link. The numeric and boolean readers return null when a field
 * cannot be read. The text readers fall back to empty strings, and the metadata reader falls back
 * to an empty array.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionRO extends RespObject<VersionRO.Key> {

	public enum Key {
		id, name, size, createData, metadata, schemaVersion, verified, downloadLink
	}

	public VersionRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	/**
	 * Unlike the other response objects' id readers, this one falls back to null rather than -1.
	 */
	public Long optId() {
		// id
		Long id = null;
		try {
			id = getLong(Key.id.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public Long optSize() {
		// size
		Long size = null;
		try {
			size = getLong(Key.size.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public String optName() {
		// name
		String name = "";
		try {
			name = getString(Key.name.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return name;
	}
	
	public JSONArray optMetadata() {
		// metadata
		JSONArray metadata = new JSONArray();
		try {
			metadata = getJSONArray(Key.metadata.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return metadata;
	}
	
	/**
	 * Boxed Integer so that null can mark an unreadable schema version.
	 */
	public Integer optSchemaVersion() {
		// schemaVersion
		Integer ver = null;
		try {
			ver = getInt(Key.schemaVersion.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ver;
	}
	
	/**
	 * Only the exact string VERIFIED gives true, so "verified" in lower case gives false, and an
	 * unreadable field gives null.
	 */
	public Boolean isVerified() {
		// verified
		Boolean verified = null;
		try {
			verified = "VERIFIED".equals(getString(Key.verified.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return verified;
	}
	
	public String optDownloadLink() {
		// downloadLink
		String link = "";
		try {
			link = getString(Key.downloadLink.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return link;
	}
}
