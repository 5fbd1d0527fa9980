/*
 * Empty implementation of every DataChangedListener callback. A listener can extend it and
 * override only the events it cares about, instead of writing empty bodies for all of them.
 */
package com.mirovex.sortitem;

import com.mirovex.sortitem.fold.FoldData;

public class SimpleDataChangeListener implements DataChangedListener {
	@Override
	public void onMove(int pFrom, int pTo, FoldData pData) {
	}

	@Override
	public void onRename(FoldData pData, String pOriginName, String pName) {
	}

	@Override
	public void onRmove(int pPos, FoldData pData) {
	}

	@Override
	public void onNodeAdd(FoldData pData) {
	}

	@Override
	public void onOpenMarked(FoldData pData, boolean pOld, boolean pnew) {
	}

	@Override
	public void onRenameMarked(FoldData pData, boolean pOld, boolean pnew) {
	}

	@Override
	public void onAddMarked(FoldData pData, boolean pOld, boolean pnew) {
	}

	@Override
	public void onSelectMarked(FoldData pData, boolean pOld, boolean pnew) {
	}

	@Override
	public void beforeChange() {
	}

	@Override
	public void onPointMarked(FoldData pData, boolean pOld, boolean pnew) {
	}

	@Override
	public void onHiddenMarked(FoldData pFoldData, boolean pOldHide, boolean pNewHide) {
	}
}
