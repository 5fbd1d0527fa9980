package com.mirovex.crosslist.util;

import android.view.View;

import com.mirovex.crosslist.ContentAdapter;
import com.mirovex.crosslist.RowListView;

/**
 * Called with each content view, its row list, adapter and position.
 */
public interface RowGetViewListener {
	/**
	 * 回傳當前這個 rowlistview 的 adapter
	 * view：內容的 convertView。
	 * rowlistview：指現在的 rowlist view 的 adapter
	 *
	 */
	void onGetView(View view, RowListView rowListView,
				   ContentAdapter contentAdapter, int postion);
}
