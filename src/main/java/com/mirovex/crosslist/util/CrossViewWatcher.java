/*
 * Callback invoked with direction, row list, index and cell at a scroll edge.
 */
package com.mirovex.crosslist.util;

import android.view.ViewGroup;

import com.mirovex.crosslist.RowListView;

public interface CrossViewWatcher {
	boolean onScrollEdgeReached(int direction, RowListView rowList, int index,
			ViewGroup cell);
}
