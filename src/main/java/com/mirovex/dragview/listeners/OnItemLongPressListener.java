package com.mirovex.dragview.listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * SortGridView calls this only when dragging is disabled, ignores the returned value, and passes
 * the item view's getId() as id.
 */
public interface OnItemLongPressListener {
	/**
	 * Callback method to be invoked when an item in this AdapterView has been
	 * clicked and held.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 * 
	 * @param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 * @return true if the callback consumed the long click, false otherwise.
	 */
	boolean onItemLongPress(AdapterView<?> parent, View view, int position,
			long id);
}
