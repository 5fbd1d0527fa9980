/*
 * Callbacks for each phase of a drag: start, every move, drop and end.
 */
package com.mirovex.dragview.listeners;

import android.view.View;

public interface OnItemDragListener {
	void onDragStarted(View v, int pos);
	void onDrag(View v, int x, int y);
	void onDrop(View v, int x, int y);
	void onDragEnded(View v, int x, int y);
}
