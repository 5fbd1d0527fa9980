package com.mirovex.crosslist.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Click callback for row lists; location tells header clicks apart from inner-item clicks.
 */
public interface CrossItemClickListener {

	/**
	 * onRowItemClick
	 *
	 * @param location
	 *            : 表頭或內部
	 * @param rowHeader
	 *            : 當前 RowListView 的 header
	 * @param parent
	 *            : 當前觸發的 ListView
	 * @param adapterView
	 *            : 內部 view
	 * @param view
	 * @param position
	 * @param id
	 */
	void onItemClick(int location, View rowHeader, ViewGroup parent,
			AdapterView<?> adapterView, View view, int position, long id);

}
