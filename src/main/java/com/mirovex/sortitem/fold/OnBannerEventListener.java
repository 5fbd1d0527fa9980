/*
 * Receives expand and collapse events for header rows from FoldListView.
 */
package com.mirovex.sortitem.fold;

public interface OnBannerEventListener {

	void onExpand(FoldData fd);
	void onCollapse(FoldData fd);

}
