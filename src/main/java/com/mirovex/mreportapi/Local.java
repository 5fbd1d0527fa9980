/*
 * Supported content languages, resolved from a code string or a Java Locale; both lookups fall
 * back to en when nothing matches.
 */
package com.mirovex.mreportapi;

import java.util.Locale;

public enum Local {

	zh_TW,
	zh_CN,
	en;

	public final static Locale[] ZH_TW_LOCALE_ARRAY = {Locale.TAIWAN, Locale.TRADITIONAL_CHINESE};
	public final static Locale[] ZH_CN_LOCALE_ARRAY = {Locale.CHINA, Locale.CHINESE, Locale.SIMPLIFIED_CHINESE};
	
	public static Local getLocal(String loc) {
		Local l = null;
		for (Local e : Local.values()) {
			// Case-insensitive, so "ZH_TW" and "zh_tw" both give zh_TW.
			if (e.toString().equalsIgnoreCase(loc)) {
				l = e;
				break;
			}
		}
		return l != null ? l : Local.en;
	}
	
	public static Local getLocal(Locale loc){
		// Needs an exact Locale match, so Locale.TAIWAN gives zh_TW but a zh_HK locale falls
		// through to en.
		return has(loc, ZH_TW_LOCALE_ARRAY) 
				? zh_TW
						: has(loc, ZH_CN_LOCALE_ARRAY) 
						? zh_CN 
								: en;
	}
	
	private static boolean has(Locale loc, Locale[] locs){
		boolean result = false;
		for(Locale l : locs){
			if(l.equals(loc)){
				result = true;
				break;
			}
		}
		return result;
	}
}
