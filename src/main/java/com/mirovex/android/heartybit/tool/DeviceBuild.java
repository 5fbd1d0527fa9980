package com.mirovex.android.heartybit.tool;

import android.os.Build;

import com.mirovex.android.heartybit.tool.sys.ContextTool;

public class DeviceBuild {

	// Convert BuildInfo into String output
	public static String userInfo() {
		
		// Builds a single line with fields separated by " | " and no trailing separator. A null
		// property is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		
		// App Version
		sb.append("APP Version: ").append(ContextTool.getInstance().getAppVersion()).append(" | ");
		
		// Kernel Version
		sb.append("OS Version: ").append(System.getProperty("os.version")).append(" | ");
		
		// Internal Build Version string.
		sb.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append(" | ");
		
		// API Level
		sb.append("SDK: ").append(Build.VERSION.SDK_INT).append(" | ");
		
		// Device
		sb.append("Device: ").append(Build.DEVICE).append(" | ");
		
		// Model
		sb.append("Model: ").append(Build.MODEL).append(" | ");
		
		// Product
		sb.append("Product: ").append(Build.PRODUCT).append(" | ");
		
		// Brand
		sb.append("Brand: ").append(Build.BRAND).append(" | ");
		
		// Manufacturer
		sb.append("Manufacturer: ").append(Build.MANUFACTURER);
		
		return sb.toString();
	}
	
	// Get build ID
	public static String id() {
		// Returns the platform build label, not a per-device identifier.
		return Build.ID;
	}
}
