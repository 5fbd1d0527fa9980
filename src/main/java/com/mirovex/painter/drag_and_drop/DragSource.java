package com.mirovex.painter.drag_and_drop;

import android.view.View;

/**
 * Implemented by views that can start a drag; told the outcome once it ends.
 */
public interface DragSource {

	/**
	 * This method will be invoked on the DragSource when the drop has been
	 * completed.
	 * 
	 * @param target
	 *            The object where the view was dropped.
	 * @param success
	 *            True if the drop was successful, false otherwise.
	 */
	void onDropCompleted(View target, boolean success);

	void setDragController(DragController dragger);
}
