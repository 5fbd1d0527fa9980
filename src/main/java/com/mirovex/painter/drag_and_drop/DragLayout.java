/*
 * Lets its children be dragged and dropped back on itself. While its DragController reports a
 * drag, every touch is taken from the children and passed to the controller. As a DropTarget it
 * accepts only views that are its own children and tests screen points against its on-screen
 * bounds.
 */
package com.mirovex.painter.drag_and_drop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An absolute layout whose children can be dragged by its DragController and dropped back on it.
 */
public class DragLayout extends MyAbsoluteLayout implements DragSource, DropTarget {

	protected DragController mDragController;

	private final int[] location = new int[2];

	public DragLayout(Context context) {
		super(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setDragController(DragController dragger) {
		mDragController = dragger;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting stops children from getting the rest of the gesture while a drag runs.
		if (mDragController != null && mDragController.isDragging()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.isDragging()) {
			return mDragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/** Takes back its own children only. */
	@Override
	public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
		// dragInfo must be the dragged view itself, still a child of this layout.
		return dragInfo instanceof View && ((View) dragInfo).getParent() == this;
	}

	@Override
	public void onDrop(DragSource source, int x, int y, Object dragInfo) {
		((View) dragInfo).requestLayout();
	}

	@Override
	public boolean contains(int x, int y) {
		// Screen position, because DragController passes raw screen coordinates.
		getLocationOnScreen(location);
		// Right and bottom edges are excluded: a layout at x 0 with width 100 contains x 99 but
		// not x 100.
		return x >= location[0] && y >= location[1] && x < location[0] + getWidth() && y < location[1] + getHeight();
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
	}
}
