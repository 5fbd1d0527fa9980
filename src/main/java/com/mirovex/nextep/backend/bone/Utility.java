package com.mirovex.nextep.backend.bone;

import android.net.Uri;

import java.util.Map;

public class Utility {

	/**
	 * Appends the parameters to the url as URL-encoded k=v pairs; null and binary values are
	 * skipped.
	 */
	public static String attachUrlParams(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			if (v == null || v instanceof byte[] || v instanceof java.io.File || v instanceof java.io.InputStream) {
				continue;
			}
			sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(v.toString()));
			sep = '&';
		}
		return sb.toString();
	}
}
