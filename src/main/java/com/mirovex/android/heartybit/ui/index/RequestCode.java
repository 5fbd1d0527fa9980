/*
 * Integer request codes for activity results, matched in MainActivity.onActivityResult, plus a
 * string key.
 */
package com.mirovex.android.heartybit.ui.index;

public class RequestCode {
	public static final String Key = "RequestKey";

	public final static int NULL = 0;
	public static final int PAINTER = 1;
	public static final int CAMERA = 2;
	public static final int LOCAL_FILE = 3;
}
