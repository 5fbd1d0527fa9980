/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;
	private File photo;
	private Bitmap bitmap;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
		if (!file.exists()) throw new FileNotFoundException(file.getPath());
		Request r = new Request(session, "me/photos", null, HttpMethod.POST, callback);
		r.photo = file;
		return r;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap bitmap, Callback callback) {
		Request r = new Request(session, "me/photos", null, HttpMethod.POST, callback);
		r.bitmap = bitmap;
		return r;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final Request r : requests) {
					final Response response = r.execute();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (r.callback != null) r.callback.onCompleted(response);
						}
					});
				}
			}
		}).start();
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		try {
			if (graphPath.equals("/fql")) {
				String friends = new String(Files.readAllBytes(new File(Outbox.setting("facebook_friends")).toPath()), StandardCharsets.UTF_8);
				return new Response(new JSONObject().put("data", new JSONArray(friends)), null);
			}
			return new Response(Outbox.post("photo", parameters, photo, bitmap), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}
}
