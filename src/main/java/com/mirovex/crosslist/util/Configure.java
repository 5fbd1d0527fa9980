/*
 * Static screen metrics and tile/row pixel sizes, all zero until init fills them from a view's
 * resources.
 */
package com.mirovex.crosslist.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.mirovex.crosslist.R;

public class Configure {

	public static int screenHeight = 0;

	public static int screenWidth = 0;

	public static float screenDensity = 0f;

	public static int thumbnailWidth = 0;

	public static int thumbnailHeight = 0;

	public static int rowHeight = 0;

	/**
	 * getDimension returns pixels as a float; the casts truncate, so 95.7 becomes 95.
	 */
	public static void init(View view) {
		Resources res = view.getResources();
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		screenDensity = dm.density;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		thumbnailWidth = (int) res.getDimension(R.dimen.tileWidth);
		thumbnailHeight = (int) res.getDimension(R.dimen.tileHeight);
		rowHeight = (int) res.getDimension(R.dimen.rowHeight);
	}
}
