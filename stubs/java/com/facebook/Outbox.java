/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Where the stand-in keeps what is posted, and its settings. */
public class Outbox {

	public static String setting(String key) {
		try {
			return ResourceBundle.getBundle("project").getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** Writes a post or photo into the outbox folder and answers with its id. */
	public static JSONObject post(String kind, Bundle params, File photo, Bitmap bitmap) throws Exception {
		File dir = new File(setting("facebook_outbox"));
		dir.mkdirs();
		String id = kind + "_" + System.nanoTime();
		JSONObject json = new JSONObject();
		for (String k : params.keySet()) json.put(k, String.valueOf(params.get(k)));
		if (photo != null) Files.copy(photo.toPath(), new File(dir, id + ".png").toPath());
		if (bitmap != null) {
			FileOutputStream out = new FileOutputStream(new File(dir, id + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		Files.write(new File(dir, id + ".json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject().put("id", id);
	}

}
