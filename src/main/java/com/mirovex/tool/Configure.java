package com.mirovex.tool;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Static screen sizes shared by the libraries; every value stays 0 until init runs.
 */
public class Configure {

	public static int screenHeight = 0;

	public static int screenWidth = 0;

	public static float screenDensity = 0f;

	public static void init(Activity activity) {
		init(activity.getResources().getDisplayMetrics());
	}

	public static void init(View view) {
		init(view.getResources().getDisplayMetrics());
	}

	private static void init(DisplayMetrics dm) {
		screenDensity = dm.density;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}
}
