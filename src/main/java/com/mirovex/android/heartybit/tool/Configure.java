package com.mirovex.android.heartybit.tool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPreferences;

/**
 * Global screen and layout values. They stay 0 (and isTablet stays true) until init runs, and they
 * are not refreshed on rotation unless init is called again.
 */
public class Configure {
	// screen resolutions
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static float screenDensity = 0;// Resolutions Multiplier
	
	/**
	 * The value is in pixels. For example, a 1280-pixel screen with a 300-pixel menu leaves 980.
	 */
	public static int contentWidth = 0; // same as (screenWidth - menuWidth)
	public static int menuWidth = 0; // from XML setting
	
	public static int thumbnailSmallWidth = 0; // from XML setting
	public static int thumbnailSmallHeight = 0; // from XML setting
	public static int thumbnailColNum = 0; //From XML
	
	public static boolean useMaskTutorial = false; // from XML setting
	
	public static boolean isTablet = true;

	public static void init(Activity context) {
		Resources res = context.getResources();
		isTablet = res.getBoolean(R.bool.isTablet);
		
		DisplayMetrics dm = new DisplayMetrics();
		// These pixel sizes reflect the orientation current when init runs.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenDensity = dm.density;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		
		// getDimension already returns pixels scaled by density, and the cast drops the fraction.
		thumbnailSmallWidth = (int)res.getDimension(R.dimen.thumbnailSmallWidth);
		thumbnailSmallHeight= (int)res.getDimension(R.dimen.thumbnailSmallHeight);
		
		useMaskTutorial = res.getBoolean(R.bool.useMaskTutorial);
		new TutorialPreferences(context).setTutorialType(useMaskTutorial ? TutorialPreferences.TYPE_MASK : TutorialPreferences.TYPE_FLIPPER);
		
		thumbnailColNum= res.getInteger(R.integer.thumnailColNum);
		
		menuWidth = (int)res.getDimension(R.dimen.slidingMenuBehindWidth);
		contentWidth = screenWidth - menuWidth;
	}
	
	/** Unlock Orientation */
	public static void unlockOrientation(Activity activity) {
		// Hands orientation choice back to the system.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * Locks the activity to its current orientation.<br>
	 * <b>Notice:</b><br>
	 * 1.Below SDK 8 the configuration orientation is used<br>
	 * 2.Phones and tablets are told apart by "isTablet" in XML<br>
	 * 3.From SDK 8 on the display rotation is used to determine the orientation
	 */
	public static void lockOrientation(Activity activity) {
		// Overwrites the shared isTablet with the resource value on every call.
		isTablet = activity.getResources().getBoolean(R.bool.isTablet);
		
		int buildVersionSDK = Build.VERSION.SDK_INT;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = 0;
		
		// Display.getRotation needs SDK 8, so older devices fall back to the configuration
		// orientation.
		if(buildVersionSDK >= 8) {//Filter Lower SDK Devices
			rotation = display.getRotation();
		}
		
		// 1.Lower SDK (below 8)
		if(buildVersionSDK < 8) {
			// Any other configuration value leaves the requested orientation unchanged.
			switch (activity.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
			}
		}
		// 2.SDK 8 and above, not a tablet
		else if(buildVersionSDK >= 8 && !isTablet) {
			// This assumes a phone's natural orientation is portrait. ROTATION_180 locks to plain
			// portrait, while ROTATION_270 locks to reverse landscape.
			switch (rotation) {
				case Surface.ROTATION_0:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
			}
		}
		// 3.Tablet (SDK 8 and above)
		else {
			// The display reports its size in the current rotation. Swapping on 90 and 270
			// recovers the natural size. For example, a 1280x800 tablet at ROTATION_90 reports
			// 800x1280, which is swapped back to 1280x800.
			int width = 0, height = 0; // Orientation of (width x height)
			
			switch (rotation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180: {
					width = display.getWidth();
					height = display.getHeight();
					break;
				}
				case Surface.ROTATION_90:
				case Surface.ROTATION_270: {
					width = display.getHeight();
					height = display.getWidth();
					break;
				}
			}
			
			// A landscape-natural tablet at ROTATION_90 is held upside-down portrait, so it locks
			// to REVERSE_PORTRAIT.
			if (width > height) {
				// Natural orientation is landscape
				switch (rotation) {
					case Surface.ROTATION_0:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_90:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_180:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					case Surface.ROTATION_270:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
				}
			} else {
				// Natural orientation is portrait
				switch (rotation) {
					case Surface.ROTATION_0:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Surface.ROTATION_90:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_180:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_270:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
				}
			}
		}
	}
	
	/**
	 * Returns the current orientation as Configuration.ORIENTATION_PORTRAIT or
	 * Configuration.ORIENTATION_LANDSCAPE, or -1 if it can't be determined.<br>
	 * <b>Notice:</b><br>
	 * 1.Below SDK 8 the configuration orientation is used<br>
	 * 2.Phones and tablets are told apart by "isTablet" in XML<br>
	 * 3.From SDK 8 on the display rotation is used to determine the orientation
	 */
	public static int getOrientation(Activity activity) {
		// Same device split as lockOrientation. The shared isTablet is overwritten here too.
		isTablet = activity.getResources().getBoolean(R.bool.isTablet);
		
		int buildVersionSDK = Build.VERSION.SDK_INT;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = 0;
		
		if(buildVersionSDK >= 8) {//Filter Lower SDK Devices
			rotation = display.getRotation();
		}
		
		// 1.Lower SDK (below 8)
		if(buildVersionSDK < 8) {
			switch (activity.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					return Configuration.ORIENTATION_PORTRAIT;
				case Configuration.ORIENTATION_LANDSCAPE:
					return Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		// 2.SDK 8 and above, not a tablet
		else if(buildVersionSDK >= 8 && !isTablet) {
			switch (rotation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					return Configuration.ORIENTATION_PORTRAIT;
				case Surface.ROTATION_90:				
				case Surface.ROTATION_270:
					return Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		// 3.Tablet (SDK 8 and above)
		else {
			int width = 0, height = 0; // Orientation of (width x height)
			
			switch (rotation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180: {
					width = display.getWidth();
					height = display.getHeight();
					break;
				}
				case Surface.ROTATION_90:
				case Surface.ROTATION_270: {
					width = display.getHeight();
					height = display.getWidth();
					break;
				}
			}
			
			// Only portrait or landscape is returned, never the reverse ones
			if (width > height) {
				// Natural orientation is landscape
				switch (rotation) {
					case Surface.ROTATION_0:
					case Surface.ROTATION_180:
						return Configuration.ORIENTATION_LANDSCAPE;
					case Surface.ROTATION_90:
					case Surface.ROTATION_270:
						return Configuration.ORIENTATION_PORTRAIT;
				}
			} else {
				// Natural orientation is portrait
				switch (rotation) {
					case Surface.ROTATION_0:
					case Surface.ROTATION_180:
						return Configuration.ORIENTATION_PORTRAIT;
					case Surface.ROTATION_90:
					case Surface.ROTATION_270:
						return Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		
		// Reached below SDK 8 when the configuration orientation is neither portrait nor
		// landscape, or when the rotation matches no case.
		return -1; // Orientation could not be determined
	}
}
