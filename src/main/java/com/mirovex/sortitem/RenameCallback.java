/*
 * Single callback reporting a node's new name together with its previous name.
 */
package com.mirovex.sortitem;

import com.mirovex.sortitem.fold.FoldData;

public interface RenameCallback {
	public void onRename(FoldData pFoldData, String pName,String pPreName);
}
