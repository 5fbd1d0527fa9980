/*
 * Listener for horizontal list gestures: onBound gets an edge event code, and onScroll gets drag
 * distances, both motion events and direction state.
 */
package com.mirovex.crosslist.util;

import android.view.MotionEvent;

import com.mirovex.crosslist.HorizontialListView;

public interface OnScrollListener {
	void onBound(int event);

	/**
	 * 回傳 1.水平拖移(正值向右 負值向左)。2.垂直拖移(正值向下 負值向上)。3.起始位置 座標。
	 * 4.結束位置座標。
	 */
	void onScroll(float distanceX, float distanceY, MotionEvent e1,
			MotionEvent e2, HorizontialListView horizontialListView,
			int lastScrollDirection, int firstScrollDirection, int totalItemCount);

}
