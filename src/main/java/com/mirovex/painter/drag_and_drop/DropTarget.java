package com.mirovex.painter.drag_and_drop;

/**
 * A view that takes dropped views; x and y are screen coordinates.
 */
public interface DropTarget {

	boolean acceptDrop(DragSource source, int x, int y, Object dragInfo);

	void onDrop(DragSource source, int x, int y, Object dragInfo);

	/** Whether the screen point lies on this target. */
	boolean contains(int x, int y);
}
