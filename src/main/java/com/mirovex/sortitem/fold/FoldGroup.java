/*
 * Lists the kinds of fold row and what each allows: rename, open, add, point, long press and quick
 * share. LOCAL and SHARED allow all six, SHARED_HEADER none. CHANNEL allows only long press and
 * CHANNEL_HEADER only open. FoldData checks these before changing the matching flags.
 */
package com.mirovex.sortitem.fold;

public enum FoldGroup {
	LOCAL(true),
	SHARED(true),
	SHARED_HEADER(false),
	CHANNEL(false, false, false, false, true, false),
	CHANNEL_HEADER(false, true, false, false, false, false),
	QUICK_UPLOAD_HEADER(false, true, true, false, true, true);

	private boolean mRenamable = true;
	private boolean mOpenable = true;
	private boolean mAddable = true;
	private boolean mPointable = true;
	private boolean mLongPressable = true;
	private boolean mQuickSharable = true;

	/**
	 * Sets all six capabilities to one value; the field initializers are always overwritten.
	 */
	private FoldGroup(boolean enableAll) {
		this(enableAll, enableAll, enableAll, enableAll, enableAll, enableAll);
	}

	/**
	 * Argument order is renamable, openable, addable, pointable, longPressable, quickSharable.
	 */
	private FoldGroup(boolean renamable, boolean openable, boolean addable, boolean pointable, boolean longPressable, boolean quickSharable) {
		mRenamable = renamable;
		mOpenable = openable;
		mAddable = addable;
		mPointable = pointable;
		mLongPressable = longPressable;
		mQuickSharable = quickSharable;
	}

	public boolean isRenamable() {
		return mRenamable;
	}
	public boolean isOpenable() {
		return mOpenable;
	}
	public boolean isAddable() {
		return mAddable;
	}
	public boolean isPointable() {
		return mPointable;
	}
	public boolean isLongPressable() {
		return mLongPressable;
	}
	public boolean isQuickSharable() {
		return mQuickSharable;
	}
}
