/*
 * Base activity that hides the window title bar at creation and logs messages and exceptions
 * tagged with the concrete subclass's simple name.
 */
package com.mirovex.android.heartybit.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This must run before any content view is set, so subclasses should set their layout
        // after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * log使用者輸入的messgae
	 * @param log
	 */
	public void log(String log) {
		Log.v(getClass().getSimpleName(), log);
	}
	
	public void log(Exception e) {
		Log.e(getClass().getSimpleName(), e.getMessage(), e);
	}

}
