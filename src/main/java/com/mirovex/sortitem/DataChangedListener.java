/*
 * Callback contract for changes to a FoldData tree. Moves are reported by from and to positions,
 * renames with the old and new name, removals with the position, and additions with the node. Each
 * marked callback reports one flag on a node as its old and new boolean value.
 */
package com.mirovex.sortitem;

import com.mirovex.sortitem.fold.FoldData;

public interface DataChangedListener {
	public void onMove(int pFrom, int pTo, FoldData pData);

	public void onRename(FoldData pData, String pOriginName, String pName);

	public void onRmove(int pPos, FoldData pData);

	public void onNodeAdd(FoldData pData);

	public void beforeChange();

	public void onOpenMarked(FoldData pData, boolean pOld, boolean pnew);

	public void onRenameMarked(FoldData pData, boolean pOld, boolean pnew);

	public void onAddMarked(FoldData pData, boolean pOld, boolean pnew);

	public void onSelectMarked(FoldData pData, boolean pOld, boolean pnew);
	
	public void onPointMarked(FoldData pData,boolean pOld,boolean pnew);

	public void onHiddenMarked(FoldData pData, boolean mOldHide, boolean mNewHide);
}
