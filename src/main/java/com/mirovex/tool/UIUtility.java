/*
 * Static helpers that hide, show or toggle the soft keyboard through the InputMethodManager taken
 * from the given view's context.
 */
package com.mirovex.tool;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtility {
	public static void hideSoftKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE); 
		// Uses the view's window token; HIDE_NOT_ALWAYS leaves the keyboard open if it was shown
		// with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static void showSoftKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void toggleSoftKeyboard(View view) {
		InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The view only supplies the context here; toggling needs no window token.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
}
