package com.mirovex.bounceview;

import android.view.View;

/**
 * Implemented by the list inside a PullToRefreshAdapterViewBase: setEmptyView goes to the outer
 * frame, setEmptyViewInternal to the list itself.
 */
public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
