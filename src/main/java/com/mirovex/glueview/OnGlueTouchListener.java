/*
 * Receives every touch event after the view has handled it.
 */
package com.mirovex.glueview;

import android.view.MotionEvent;

public interface OnGlueTouchListener {
	public void OnGlueTouch (MotionEvent ev);
}
