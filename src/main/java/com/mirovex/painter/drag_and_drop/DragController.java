package com.mirovex.painter.drag_and_drop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Moves a view with the finger from startDrag until the finger lifts, then drops it on the drop
 * target under the finger (or, on none, puts it back) and tells the source.
 */
public class DragController {

	public static final int DRAG_ACTION_MOVE = 0;
	public static final int DRAG_ACTION_COPY = 1;

	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private View dragView;
	private DragSource dragSource;
	private Object dragInfo;
	private float lastRawX = Float.NaN;
	private float lastRawY;
	private int startX, startY;

	public DragController(Context context) {
	}

	public void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public void startDrag(View v, DragSource source, Object info, int dragAction) {
		dragView = v;
		dragSource = source;
		dragInfo = info;
		lastRawX = Float.NaN;
		MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) v.getLayoutParams();
		startX = lp.x;
		startY = lp.y;
	}

	public boolean isDragging() {
		return dragView != null;
	}

	/** Follows the finger; true while a drag is on. */
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return false;
		}
		float x = ev.getRawX(), y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!Float.isNaN(lastRawX)) {
				MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) dragView.getLayoutParams();
				lp.x += (int) (x - lastRawX);
				lp.y += (int) (y - lastRawY);
				dragView.setLayoutParams(lp);
			}
			lastRawX = x;
			lastRawY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drop((int) x, (int) y);
			break;
		}
		return true;
	}

	private void drop(int x, int y) {
		DropTarget target = null;
		for (DropTarget t : dropTargets) {
			if (t.contains(x, y) && t.acceptDrop(dragSource, x, y, dragInfo)) {
				target = t;
				break;
			}
		}
		if (target != null) {
			target.onDrop(dragSource, x, y, dragInfo);
		} else {
			// Dropped on no target: the view goes back where it was.
			MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) dragView.getLayoutParams();
			lp.x = startX;
			lp.y = startY;
			dragView.setLayoutParams(lp);
		}
		dragSource.onDropCompleted(target instanceof View ? (View) target : null, target != null);
		dragView = null;
	}
}
