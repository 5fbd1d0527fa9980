/*
 * Extends the drag-sort list view to drive a FoldAdapter created in the constructor. Gestures from
 * the base view (tap, double tap, long press, share, menu request) are mapped by position to a
 * row's FoldData and turned into flag changes, after which the adapter's watcher and the action
 * are passed to any OnWatcherNotifyListener. show attaches a FoldDragSorter for drop, remove, drag
 * and scroll handling and binds the adapter. Edit and watcher listeners are kept on the adapter;
 * only the banner listener is stored here.
 */
package com.mirovex.sortitem.fold;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mirovex.sortitem.EditItemListener;
import com.mobeta.android.dslv.DragSortListView;

/**
 * for fold sort list view, all drag sort list component for all item move,
 * remove, tap event, and other events to manage list view item and editing
 * items.
 * 
 */
public class FoldListView extends DragSortListView {

	private FoldAdapter foldAdapter = null;
	private OnBannerEventListener onBannerEventListener;

	public FoldListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		foldAdapter = new FoldAdapter(context);
	}

	public void show() {
		// One sorter serves as drop, remove, scroll and drag listener; it reads the adapter built
		// in the constructor.
		FoldDragSorter foldDragSorter = new FoldDragSorter(this);
		setDropListener(foldDragSorter);
		setRemoveListener(foldDragSorter);
		setDragScrollProfile(foldDragSorter);
		setDragListener(foldDragSorter);

		setAdapter(foldAdapter);
	}

	public FoldData getRootData() {
		return foldAdapter.getRootData();
	}

	public EditItemListener getEditItemListener() {
		return foldAdapter.getEditItemListener();
	}

	public void setEditItemListener(EditItemListener editItemListener) {
		foldAdapter.setEditItemListener(editItemListener);
	}

	/*
	 * for fold state and view change pick up.
	 */
	public OnWatcherNotifyListener getOnWatcherNotifyListener() {
		return foldAdapter.getOnWatcherNotifyListener();
	}

	public void setOnWatcherNotifyListener(OnWatcherNotifyListener onWatcherNotifyListener) {
		foldAdapter.setOnWatcherNotifyListener(onWatcherNotifyListener);
	}

	public OnBannerEventListener getOnBannerEventListener() {
		return onBannerEventListener;
	}

	public void setOnBannerEventListener(OnBannerEventListener onBannerEventListener) {
		this.onBannerEventListener = onBannerEventListener;
	}

	public FoldAdapter getFoldAdapter() {
		return foldAdapter;
	}

	public void setIsMain(boolean isMain) {
		foldAdapter.setMain(isMain);
	}

	@Override
	public String[] onGetMenuItems(int position) {

		FoldData fd = foldAdapter.getData(position);

		return foldAdapter.getEditItemListener().onGetMenuItem(fd);
	}

	@Override
	public void onItemShare(int position) {

		FoldData fd = foldAdapter.getData(position);

		if (foldAdapter.getEditItemListener() != null) {
			// Level 1 rows go to onShareItem and level 2 rows to onShareSubItem; other levels
			// raise no share event.
			switch(fd.getLevel()) {
				case 1:
					foldAdapter.getEditItemListener().onShareItem(fd);
					break;
				case 2:
					foldAdapter.getEditItemListener().onShareSubItem(fd);
					break;
			}
		}

		super.onItemShare(position);
	}

	@Override
	public void onDoubleTap(MotionEvent ev, int position) {

		// Takes effect only when the row's group is renamable; the watcher is notified either way.
		foldAdapter.getData(position).setRenamed(true);

		if (foldAdapter.getOnWatcherNotifyListener() != null) {
			FoldWatcher watcher = foldAdapter.getWatcher();
			foldAdapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.DOUBLE_TAP);
		}

		super.onDoubleTap(ev, position);
	}

	@Override
	public void onSingleTapConfirm(MotionEvent ev, int position) {

		openOrSelect(position);

		if (foldAdapter.getOnWatcherNotifyListener() != null) {
			FoldWatcher watcher = foldAdapter.getWatcher();
			foldAdapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.SINGLE_TAP);
		}

		super.onSingleTapConfirm(ev, position);
	}

	@Override
	public boolean onInterceptLongPress(MotionEvent ev, int position) {

		FoldData fd = foldAdapter.getData(position);

		if (foldAdapter.getOnWatcherNotifyListener() != null) {
			FoldWatcher watcher = foldAdapter.getWatcher();
			foldAdapter.getOnWatcherNotifyListener().onWatcherNotify(watcher, FoldAction.LONG_PRESS);
		}

		// Returns true for rows whose group does not allow long press, after the watcher has
		// already been notified.
		return !fd.getFoldMeta().getGroup().isLongPressable();
	}

	/**
	 * Chooses the action by row kind: a shared header toggles the adapter's hidden flags, a
	 * level-1 row toggles opened, and any other row becomes the single selected row.
	 */
	public void openOrSelect(int position) {

		if (isValidPosition(position)) {
			FoldData fd = foldAdapter.getData(position);
			FoldMeta fm = fd.getFoldMeta();

			if (fm.isSharedHeadNode()) {
				// The toggle result says whether rows are now hidden: true reports onCollapse,
				// false onExpand.
				boolean isHidden = getFoldAdapter().toggleHiddenFlags();
				if (onBannerEventListener != null) {
					if (isHidden) {
						onBannerEventListener.onCollapse(fd);
					} else {
						onBannerEventListener.onExpand(fd);
					}
				}
			} else if (fd.getLevel() == 1) {
				// For a non-openable group, setOpened does nothing, so this toggle has no effect,
				// though the empty-row branch can still run.
				if (fd.isOpened()) {
					fd.setOpened(false);
				} else {
					fd.setOpened(true);

					if (fm.isQuickUploadHeadNode() && onBannerEventListener != null) {
						onBannerEventListener.onExpand(fd);
					}

					// Opening a group with no children also sets the add flag, if the group allows
					// adding.
					if (fd.countNode() == 0) {
						fd.setAdded(true);
					}
				}
			} else {
				// Clears every select flag first, so only one row stays selected.
				getFoldAdapter().clearSelectFlags();
				fd.setSelected(true);
				if (foldAdapter.getEditItemListener() != null) {
					foldAdapter.getEditItemListener().onSubItemClick(fd);
				}
			}
		}
	}

	/**
	 * Opens a level-1 row without toggling or firing banner events; returns true even when the
	 * group cannot open.
	 */
	public boolean pureOpen(int position) {
		if (isValidPosition(position)) {
			FoldData fd = foldAdapter.getData(position);
			if (fd.getLevel() == 1) {
				fd.setOpened(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same selection path as openOrSelect, but only for rows whose level is not 1.
	 */
	public boolean pureSelect(int position) {
		if (isValidPosition(position)) {
			FoldData fd = foldAdapter.getData(position);
			if (fd.getLevel() != 1) {
				getFoldAdapter().clearSelectFlags();
				fd.setSelected(true);
				if (foldAdapter.getEditItemListener() != null) {
					foldAdapter.getEditItemListener().onSubItemClick(fd);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Bounds are checked against the adapter's current row count.
	 */
	private boolean isValidPosition(int position) {
		return position >= 0 && position < foldAdapter.getCount();
	}
}
