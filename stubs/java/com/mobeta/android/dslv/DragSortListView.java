/*
 * Small working replacement for DragSortListView as the app modified it (no served version has
 * the hooks FoldListView overrides): a long press on a row starts dragging it unless
 * onInterceptLongPress says no; the finger's row is offered to the DragListener, which may lock
 * the move, and the release drops the row there. Taps reach onSingleTapConfirm and onDoubleTap.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragListener {
		void drag(int from, int to);

		/** True keeps the row from moving from i to j. */
		boolean lockMoveItem(int i, int j);
	}

	public interface DragSortListener extends DropListener, DragListener, RemoveListener {
	}

	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragListener dragListener;
	private DragScrollProfile dragScrollProfile;
	private final GestureDetector gestureDetector;
	private int dragFrom = INVALID_POSITION;
	private int dragTo = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (isRow(position)) onSingleTapConfirm(e, position);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (isRow(position)) DragSortListView.this.onDoubleTap(e, position);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = pointToPosition((int) e.getX(), (int) e.getY());
				if (isRow(position) && !onInterceptLongPress(e, position)) {
					dragFrom = dragTo = position;
				}
			}
		});
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile p) {
		dragScrollProfile = p;
	}

	private boolean isRow(int position) {
		return position >= 0 && position < getCount();
	}

	/** The menu of a row; none by default. */
	public String[] onGetMenuItems(int position) {
		return null;
	}

	public void onItemShare(int position) {
	}

	public void onDoubleTap(MotionEvent ev, int position) {
	}

	public void onSingleTapConfirm(MotionEvent ev, int position) {
	}

	/** True keeps the long press from starting a drag. */
	public boolean onInterceptLongPress(MotionEvent ev, int position) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (isRow(to) && to != dragTo && (dragListener == null || !dragListener.lockMoveItem(dragFrom, to))) {
				dragTo = to;
				if (dragListener != null) dragListener.drag(dragFrom, dragTo);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragTo != dragFrom && dropListener != null) dropListener.drop(dragFrom, dragTo);
			dragFrom = dragTo = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragFrom = dragTo = INVALID_POSITION;
			break;
		}
		return true;
	}
}
