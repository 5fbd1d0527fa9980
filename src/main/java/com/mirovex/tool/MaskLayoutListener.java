package com.mirovex.tool;

import android.view.MotionEvent;
import android.view.View;

public class MaskLayoutListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Intentionally we take over every event to swallow everything underneath the alert dialog.
		return true;
	}

}
