/*
 * Receives each single-step item move, then one notice after a drop.
 */
package com.mirovex.dragview.listeners;

import android.widget.ListAdapter;

public interface OnItemEventListener {
	void onItemPositionMoved(ListAdapter adapter, int fromIndex, int toIndex);
	void onItemPositionChanged(ListAdapter adapter);
}
