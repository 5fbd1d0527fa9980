/*
 * Reads thumbnail links stored under single-letter keys and picks one by their position in a fixed
 * order. The four single readers return null on a JSONException. The two pick methods scan the
 * same ordered array from opposite ends and return the first non-null link.
 */
package com.mirovex.nextep.backend.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailRO extends RespObject<ThumbnailRO.Key> {

	public enum Key {
		o, l, n, s
	}

	public ThumbnailRO(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	/**
	 * The order o, l, n, s set here is what both scans depend on, so reordering it changes which
	 * link each pick returns.
	 */
	private String[] getThumbnails() {
		String[] urls = { optOriginal(), optLarge(), optNormal(), optSmall() };
		return urls;
	}

	/**
	 * With only n and s set, the forward scan skips the nulls at o and l and returns the n link;
	 * with none set it returns null.
	 */
	public String optPossibleLargeThumb() {
		String[] urls = getThumbnails();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i] != null) {
				return urls[i];
			}
		}
		return null;
	}
	
	/**
	 * With only n and s set, this backward scan returns the s link first.
	 */
	public String optPossibleSmallThumb() {
		String[] urls = getThumbnails();
		for (int i = urls.length - 1; i >= 0; i--) {
			if (urls[i] != null) {
				return urls[i];
			}
		}
		return null;
	}

	public String optOriginal() {
		String thumbLink = null;;
		try {
			thumbLink = getString(Key.o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thumbLink;
	}
	
	public String optLarge() {
		String thumbLink = null;;
		try {
			thumbLink = getString(Key.l.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thumbLink;
	}
	
	public String optNormal() {
		String thumbLink = null;;
		try {
			thumbLink = getString(Key.n.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thumbLink;
	}
	
	public String optSmall() {
		String thumbLink = null;;
		try {
			thumbLink = getString(Key.s.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thumbLink;
	}

}
