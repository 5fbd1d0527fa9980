/*
 * Callback that prepares a list view and handles a message clicked in it.
 */
package net.londatiga.android.listener;

import android.widget.ListView;

public interface OnMemoListener {
	public void init(ListView listView);
	public void onClick(ListView listView ,CharSequence message);
}
