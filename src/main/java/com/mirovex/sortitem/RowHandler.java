/*
 * Callbacks for a row whose rename is cancelled or that asks to be removed, each carrying the
 * row's data and a width.
 */
package com.mirovex.sortitem;

import com.mirovex.sortitem.fold.FoldData;

public interface RowHandler {
	public void onCancelRename(FoldData pData,int pWidth);
	public void removeMe(FoldData pData,int pWidth);
}
