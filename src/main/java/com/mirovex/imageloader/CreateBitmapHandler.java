/*
 * Callback contract that builds a Bitmap from an origin URL string.
 */
package com.mirovex.imageloader;

import android.graphics.Bitmap;

public interface CreateBitmapHandler {
	public Bitmap createBitmap(String originUrl);
}
