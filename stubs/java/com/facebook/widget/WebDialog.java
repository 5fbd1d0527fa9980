/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): sessions open as if the user
 * signed in and got every permission asked for; requests complete; the friend list (/fql) is read
 * from the JSON file that the setting facebook_friends names, and photo uploads and feed posts are
 * written to the folder that facebook_outbox names (both in project.properties).
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Outbox;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session) {
			this(context, session, new Bundle());
		}

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params == null ? new Bundle() : params;
		}

		private FeedDialogBuilder put(String key, String value) {
			params.putString(key, value);
			return this;
		}

		public FeedDialogBuilder setTo(String id) {
			return put("to", id);
		}

		public FeedDialogBuilder setName(String name) {
			return put("name", name);
		}

		public FeedDialogBuilder setCaption(String caption) {
			return put("caption", caption);
		}

		public FeedDialogBuilder setDescription(String description) {
			return put("description", description);
		}

		public FeedDialogBuilder setLink(String link) {
			return put("link", link);
		}

		public FeedDialogBuilder setPicture(String picture) {
			return put("picture", picture);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}

	static WebDialog showing;

	private final Bundle params;
	private final OnCompleteListener listener;

	WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.params = params;
		this.listener = listener;
	}

	/** Posts the feed story as the user would confirm it, and reports the post id. */
	@Override
	public void show() {
		super.show();
		showing = this;
		Bundle values = new Bundle();
		FacebookException error = null;
		try {
			values.putString("post_id", Outbox.post("feed", params, null, null).getString("id"));
		} catch (Exception e) {
			error = new FacebookException(e.toString());
		}
		dismiss();
		if (listener != null) listener.onComplete(values, error);
	}

	@Override
	public void dismiss() {
		showing = null;
		super.dismiss();
	}

	/** Dismisses the dialog that is showing, if any. */
	public static void dismissShowing() {
		if (showing != null) showing.dismiss();
	}
}
