/*
 * Callback that opens a content item identified by two Long values.
 */
package com.mirovex.android.heartybit.ui.index;

public interface ShowOpenContent {
	public void openContent(Long cid, Long sid);
}
