/*
 * Holds one node of a tree of fold rows: a root whose children are level-1 groups and whose
 * grandchildren are level-2 items, with each node's id, name, group and flags kept in a FoldMeta.
 * Most structural edits and public flag setters call the listener's beforeChange first, then
 * change the data, then report the specific change with old and new values. The setInside*
 * variants change a flag with no callback. Several setters also mark the enclosing level-1 node
 * opened.
 */
package com.mirovex.sortitem.fold;

import com.mirovex.sortitem.DataChangedListener;
import com.mirovex.sortitem.RenameCallback;

import java.util.ArrayList;

/**
 * for fold list view to adapt two level data model and store datas.
 * 
 */
public class FoldData {

	/**
	 * enum for fold key info.
	 */
	public enum FoldKey {
		id, pointPos, openPos
	}

	/**
	 * Id, name, group and flag state of this node; protected so subclasses can reach it directly.
	 */
	protected FoldMeta mMeta;

	/**
	 * Null only for the root; isRoot and getLevel both depend on that.
	 */
	private FoldData parent = null;

	/**
	 * Children in display order; setParent inserts new ones at the front.
	 */
	private ArrayList<FoldData> nodies = new ArrayList<FoldData>();

	/**
	 * Held per node: setParent does not copy it, so children added here do not inherit it.
	 */
	private DataChangedListener dataChangedListener = null;

	/**
	 * Stored by setRenamed(boolean, RenameCallback) and invoked by setName after the listener.
	 */
	private RenameCallback renameCallback;

	public FoldData(Long id, String name) {
		mMeta = new FoldMeta(id, name);
	}

	public FoldData getParent() {
		return parent;
	}

	/**
	 * Inserts this node at index 0 of the parent's children, so adding A then B gives [B, A]. It
	 * does not detach the node from a previous parent and fires no callback.
	 */
	public void setParent(FoldData _parent) {
		_parent.nodies.add(0, this);
		parent = _parent;
	}

	public Long getId() {
		return mMeta.getId();
	}

	public void setId(Long id) {
		mMeta.setId(id);
	}

	public String getName() {
		return mMeta.getName();
	}

	/**
	 * Refreshes the cached level from the current depth before copying, so the copy's isLevel*
	 * checks match the tree; edits to the copy never reach this node.
	 */
	public FoldMeta getFoldMeta() {
		mMeta.setLevel(getLevel());

		return mMeta.clone();
	}

	public void setName(String name) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		// For a level-2 item, the level-1 parent is marked opened without a callback.
		if (getLevel() == 2) {
			getParent().setInsideOpened(true);
		}
		String old = mMeta.getName();
		mMeta.setName(name);
		if (dataChangedListener != null) {
			dataChangedListener.onRename(this, old, name);
		}

		if (renameCallback != null) {
			renameCallback.onRename(this, old, name);
		}
	}

	public void addNode(FoldData fd) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		// Only a level-1 node opens itself here, and it does not set a group on the child.
		if (getLevel() == 1) {
			setInsideOpened(true);
		}
		fd.setParent(this);
		if (dataChangedListener != null) {
			dataChangedListener.onNodeAdd(fd);
		}
	}

	/**
	 * Unlike addNode, assigns the child's group and leaves this node's opened flag untouched.
	 */
	public void addChild(FoldData fd, FoldGroup fg) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		fd.setParent(this);
		fd.setGroup(fg);
		if (dataChangedListener != null) {
			dataChangedListener.onNodeAdd(fd);
		}
	}

	public void addChild(FoldData fd) {
		addChild(fd, FoldGroup.LOCAL);
	}

	public void setGroup(FoldGroup fg) {
		mMeta.setGroup(fg);
	}

	public FoldGroup getGroup() {
		return mMeta.getGroup();
	}

	/**
	 * Drops child i with no listener call; the removed node keeps its parent reference.
	 */
	public void removeInside(int i) {
		FoldData data = nodies.remove(i);
	}

	public void remove(int i) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		// The listener receives the index and node after removal, so the list is already shorter.
		FoldData fd = nodies.remove(i);
		if (dataChangedListener != null) {
			dataChangedListener.onRmove(i, fd);
		}
	}

	/**
	 * The target index applies after removal: for [A, B, C], move(0, 2) removes A giving [B, C],
	 * then inserts at 2 giving [B, C, A].
	 */
	public void move(int old, int _new) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		FoldData fd = nodies.get(old);
		nodies.remove(old);
		nodies.add(_new, fd);
		if (fd.getParent() != null && fd.getParent().getLevel() == 1) {
			fd.getParent().setInsideOpened(true);
		}
		if (dataChangedListener != null) {
			dataChangedListener.onMove(old, _new, fd);
		}
	}

	public int countNode() {
		return nodies.size();
	}

	/**
	 * Returns null only when there are no children; otherwise an out-of-range index fails in the
	 * list.
	 */
	public FoldData getNode(int i) {
		return countNode() > 0 ? nodies.get(i) : null;
	}

	/**
	 * Compares by reference, not by id; returns -1 when the node is not a direct child.
	 */
	public int getNodeIndex(FoldData fd) {
		for (int i = 0; i < countNode(); i++) {
			if (fd == getNode(i)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Counts parent links up to the root: root 0, group 1, item 2.
	 */
	public int getLevel() {
		return parent != null ? parent.getLevel() + 1 : 0;
	}

	public boolean isOpened() {
		return mMeta.getFlag(FoldMeta.Flag.OPENED);
	}

	/**
	 * Silent variant; like setOpened, it has no effect unless the group is openable.
	 */
	public void setInsideOpened(boolean opened) {
		if (mMeta.getGroup().isOpenable()) {
			mMeta.putFlag(FoldMeta.Flag.OPENED, opened);
		}
	}

	public void setOpened(boolean opened) {
		// A non-openable group gets neither the flag change nor any callback, beforeChange
		// included.
		if (mMeta.getGroup().isOpenable()) {
			if (dataChangedListener != null) {
				dataChangedListener.beforeChange();
			}
			boolean old = isOpened();
			mMeta.putFlag(FoldMeta.Flag.OPENED, opened);
			if (dataChangedListener != null) {
				dataChangedListener.onOpenMarked(this, old, opened);
			}
		}
	}

	public boolean isHidden() {
		return mMeta.getFlag(FoldMeta.Flag.HIDDEN);
	}

	/**
	 * No group check here, unlike the opened, renamed, pointed and added flags.
	 */
	public void setInsideHidden(boolean hidden) {
		mMeta.putFlag(FoldMeta.Flag.HIDDEN, hidden);
	}

	public void setHidden(boolean hidden) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		boolean old = isHidden();
		mMeta.putFlag(FoldMeta.Flag.HIDDEN, hidden);
		if (dataChangedListener != null) {
			dataChangedListener.onHiddenMarked(this, old, hidden);
		}
	}

	public boolean isRenamed() {
		return mMeta.getFlag(FoldMeta.Flag.RENAME);
	}

	public void setInsideRenamed(boolean renamed) {
		if (mMeta.getGroup().isRenamable()) {
			mMeta.putFlag(FoldMeta.Flag.RENAME, renamed);
		}
	}

	/**
	 * The callback is kept even when the group is not renamable, and stays for later setName
	 * calls.
	 */
	public void setRenamed(boolean renamed, RenameCallback renameCallback) {
		this.renameCallback = renameCallback;
		setRenamed(renamed);
	}

	public void setRenamed(boolean renamed) {
		if (mMeta.getGroup().isRenamable()) {
			if (dataChangedListener != null) {
				dataChangedListener.beforeChange();
			}
			if (getLevel() == 2) {
				getParent().setInsideOpened(true);
			}
			boolean old = isRenamed();
			mMeta.putFlag(FoldMeta.Flag.RENAME, renamed);
			if (dataChangedListener != null) {
				dataChangedListener.onRenameMarked(this, old, renamed);
			}
		}
	}

	public boolean isPointed() {
		return mMeta.getFlag(FoldMeta.Flag.POINTED);
	}

	public void setInsidePointed(boolean pointed) {
		if (mMeta.getGroup().isPointable()) {
			mMeta.putFlag(FoldMeta.Flag.POINTED, pointed);
		}
	}

	public void setPointed(boolean pointed) {
		if (mMeta.getGroup().isPointable()) {
			if (dataChangedListener != null) {
				dataChangedListener.beforeChange();
			}
			// Marks the parent opened at any level, so this node must have a parent.
			getParent().setInsideOpened(true);
			boolean old = isPointed();
			mMeta.putFlag(FoldMeta.Flag.POINTED, pointed);
			if (dataChangedListener != null) {
				dataChangedListener.onPointMarked(this, old, pointed);
			}
		}
	}

	public boolean isAdded() {
		return mMeta.getFlag(FoldMeta.Flag.ADD);
	}

	public void setInsideAdded(boolean added) {
		if (mMeta.getGroup().isAddable()) {
			mMeta.putFlag(FoldMeta.Flag.ADD, added);
		}
	}

	public void setAdded(boolean added) {
		if (mMeta.getGroup().isAddable()) {
			if (dataChangedListener != null) {
				dataChangedListener.beforeChange();
			}
			// A level-1 node opens itself before being marked added.
			if (getLevel() == 1) {
				setInsideOpened(true);
			}
			boolean old = isAdded();
			mMeta.putFlag(FoldMeta.Flag.ADD, added);
			if (dataChangedListener != null) {
				dataChangedListener.onAddMarked(this, old, added);
			}
		}
	}

	public boolean isSelected() {
		return mMeta.getFlag(FoldMeta.Flag.SELECTED);
	}

	public void setInsideSelected(boolean selected) {
		mMeta.putFlag(FoldMeta.Flag.SELECTED, selected);
	}

	public void setSelected(boolean selected) {
		if (dataChangedListener != null) {
			dataChangedListener.beforeChange();
		}
		// Selection has no group check but still requires a parent, which is marked opened.
		getParent().setInsideOpened(true);
		boolean old = isSelected();
		mMeta.putFlag(FoldMeta.Flag.SELECTED, selected);
		if (dataChangedListener != null) {
			dataChangedListener.onSelectMarked(this, old, selected);
		}
	}

	public DataChangedListener getDataChangedListener() {
		return dataChangedListener;
	}

	public void setDataChangedListener(DataChangedListener dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}

	public RenameCallback getRenameCallback() {
		return renameCallback;
	}

}
