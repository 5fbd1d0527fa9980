/*
 * Returns the external cache directory that Android reports for the given context.
 */
package com.mirovex.painter.utility;

import android.content.Context;

import java.io.File;

public class FilePathManager {
	public static File ExtendCache(Context pContext) {
		return pContext.getExternalCacheDir();
	}
}
