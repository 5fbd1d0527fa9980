/*
 * Adapts drag-sort list callbacks to the FoldAdapter taken from the list view at construction:
 * drops and removals change the adapter and then pass its watcher with DONE_MOVE or DONE_REMOVE to
 * any watcher listener, while lockMoveItem and getSpeed control which moves are allowed and how
 * fast dragging scrolls.
 */
package com.mirovex.sortitem.fold;

import com.mobeta.android.dslv.DragSortListView;

/**
 * for DragSortListView to sort items in list view.
 * 
 */
public class FoldDragSorter implements DragSortListView.DropListener, DragSortListView.RemoveListener,
		DragSortListView.DragScrollProfile, DragSortListView.DragSortListener {

	private FoldListView foldListView;
	private FoldAdapter foldAdapter = null;

	public FoldDragSorter(FoldListView foldListView) {
		this.foldListView = foldListView;

		foldAdapter = this.foldListView.getFoldAdapter();
	}

	@Override
	public float getSpeed(float w, long t) {
		// Past 0.8 the speed is the row count divided by 0.001, so 20 rows give 20000; below it,
		// the speed grows linearly with w.
		if (w > 0.8f) {
			// Traverse all views in a millisecond
			return ((float) foldAdapter.getCount()) / 0.001f;
		} else {
			return 1.0f * w;
		}
	}

	@Override
	public void drop(int from, int to) {
		foldAdapter.move(from, to);

		if (foldAdapter.getOnWatcherNotifyListener() != null) {
			FoldWatcher watcher = foldAdapter.getWatcher();
			foldAdapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.DONE_MOVE);
		}
	}

	@Override
	public void remove(int which) {
		foldAdapter.remove(which);

		if (foldAdapter.getOnWatcherNotifyListener() != null) {
			FoldWatcher watcher = foldAdapter.getWatcher();
			foldAdapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.DONE_REMOVE);
		}
	}

	@Override
	public boolean lockMoveItem(int i, int j) {
		// Locks a move whenever the adapter refuses it.
		return !foldAdapter.canMove(i, j);
	}

	@Override
	public void drag(int from, int to) {

	}

}
