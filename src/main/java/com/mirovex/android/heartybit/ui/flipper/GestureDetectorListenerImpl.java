package com.mirovex.android.heartybit.ui.flipper;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that consumes nothing; a confirmed single tap goes to onSingleClick.
 */
public class GestureDetectorListenerImpl implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	public void onSingleClick(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		onSingleClick(e);
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
