/*
 * Receives the sorted category bundles to display, or null when there are none.
 */
package com.mirovex.android.heartybit.ui.index;

import java.util.ArrayList;

public interface ShowCrossContentHandler {
	public void showCrossContent(ArrayList<ContentBundle> bundles);
}
