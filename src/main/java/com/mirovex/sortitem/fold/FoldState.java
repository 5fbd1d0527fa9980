/*
 * Holds, for each kind of flag, the display position of the row that carries it, or NONE when no
 * row does; FoldWatcher fills it through the package-private setters during its scan.
 */
package com.mirovex.sortitem.fold;

/**
 * for fd status pick up.
 *
 *
 */
public class FoldState {

	public static final int NONE = -1;

	/**
	 * Stays NONE (-1) until a row carrying the flag is found; if several rows carry it, the last
	 * one scanned is kept.
	 */
	private int selectPos = NONE;
	private int openPos = NONE;
	private int renamePos = NONE;
	private int addPos = NONE;
	private int pointPos = NONE;

	public int getSelectStatePosition() {
		return selectPos;
	}

	public int getOpenStatePosition() {
		return openPos;
	}

	public int getRenameStatePosition() {
		return renamePos;
	}

	public int getAddStatePosition() {
		return addPos;
	}

	public int getPointStatePosition() {
		return pointPos;
	}

	public boolean isSelectState() {
		return selectPos != NONE;
	}

	public boolean isOpenState() {
		return openPos != NONE;
	}

	public boolean isRenameState() {
		return renamePos != NONE;
	}

	public boolean isAddState() {
		return addPos != NONE;
	}

	public boolean isPointState() {
		return pointPos != NONE;
	}

	void setSelectStatePosition(int selectPos) {
		this.selectPos = selectPos;
	}

	void setOpenStatePosition(int openPos) {
		this.openPos = openPos;
	}

	void setRenameStatePosition(int renamPos) {
		this.renamePos = renamPos;
	}

	void setAddStatePosition(int addPos) {
		this.addPos = addPos;
	}

	void setPointStatePosition(int pointPos) {
		this.pointPos = pointPos;
	}

}
