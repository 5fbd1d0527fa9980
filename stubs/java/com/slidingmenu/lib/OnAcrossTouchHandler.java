/*
 * Replacement for the app's addition to the SlidingMenu library (a modified outside library that
 * no registry serves): a hook that sees every touch across the menu and the content, and each
 * layout.
 */
package com.slidingmenu.lib;

import android.view.MotionEvent;

public interface OnAcrossTouchHandler {

	void onDispatchTouchEvent(MotionEvent ev);

	void onLayoutAfter(boolean changed, int l, int t, int r, int b);
}
