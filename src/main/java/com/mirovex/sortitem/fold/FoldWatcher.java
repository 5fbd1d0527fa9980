/*
 * Turns the root's two-level tree into the flat row order shown in the list, with the children of
 * the opened group inserted right after it. update must run before count and getState; it records
 * the opened range, the total row count and a fresh FoldState of flagged positions.
 */
package com.mirovex.sortitem.fold;

import com.mirovex.sortitem.Range;

/**
 * watcher class for fd status.
 *
 */
public class FoldWatcher {

	public static final int NONE = -1;

	private FoldData root;
	private Range range = null;
	private int count = 0;
	private FoldState state;

	void update(FoldData root) {
		this.root = root;
		this.count = getCount();
		this.state = new FoldState();

		checkState();
	}

	public FoldState getState() {
		return state;
	}

	public int count() {
		return count;
	}

	/**
	 * Positions up to the range start are groups before or at the opened one, positions past its
	 * end shift back by the range size, and positions in between index into the opened group's
	 * children.
	 */
	private FoldData getData(int position) {
		FoldData node;
		if (range == null) {
			node = root.getNode(position);
		} else if (position <= range.getStart()) {
			node = root.getNode(position);
		} else if (position > range.getEnd()) {
			node = root.getNode(position - range.getSize());
		} else {
			// realIndex counts from the row after the opened group, so the first child is at index
			// 0.
			FoldData openFd = root.getNode(range.getStart());
			int realIndex = position - (range.getStart() + 1);
			node = openFd.getNode(realIndex);
		}
		return node;
	}

	private void checkState() {
		for (int i = 0; i < count; i++) {
			FoldData fd = getData(i);

			if (fd.isSelected()) {
				state.setSelectStatePosition(i);
			}

			if (fd.isAdded()) {
				state.setAddStatePosition(i);
			}

			if (fd.isRenamed()) {
				state.setRenameStatePosition(i);
			}

			if (fd.isPointed()) {
				state.setPointStatePosition(i);
			}

			if (fd.isOpened()) {
				state.setOpenStatePosition(i);
			}
		}
	}

	private int getCount() {
		range = getOpenRange();

		return range == null ? root.countNode() : root.countNode() + range.getSize();
	}

	/**
	 * If several groups are opened, the last one scanned defines the range.
	 */
	private Range getOpenRange() {
		Range ans = null;
		for (int i = 0; i < root.countNode(); i++) {
			if (root.getNode(i).isOpened()) {
				ans = new Range(i, root.getNode(i).countNode());
			}
		}
		return ans;
	}
}
