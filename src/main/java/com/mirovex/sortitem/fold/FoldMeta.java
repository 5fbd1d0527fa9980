/*
 * Stores one fold row's id, name, depth, group and flags, with a SparseBooleanArray keyed by each
 * Flag's int value; a flag never set reads as false. Setters are package-private, so only this
 * package changes a meta, while getters and the level and group checks are public. FoldData hands
 * out clones, which copy every stored flag.
 */
package com.mirovex.sortitem.fold;

import android.util.SparseBooleanArray;

public class FoldMeta {

	public enum Flag {
		OPENED(161), RENAME(162), ADD(163), SELECTED(164), POINTED(165), HIDDEN(166);

		private int value;

		Flag(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns null when no flag has the given value.
		 */
		public static Flag findFlag(int value) {
			for (Flag flag : values()) {
				if (flag.getValue() == value) {
					return flag;
				}
			}
			return null;
		}
	}

	/**
	 * These match the depths computed by FoldData.getLevel.
	 */
	static final int ROOT = 0;
	static final int PARENT = 1;
	static final int CHILD = 2;

	private Long mId = -1L;
	private String mName = null;
	/**
	 * Stays -1 until FoldData.getFoldMeta sets it, so all three isLevel* checks are false before
	 * then.
	 */
	private int mLevel = -1;
	private FoldGroup mGroup = FoldGroup.LOCAL;
	private SparseBooleanArray mFlags = new SparseBooleanArray();

	public FoldMeta(long id, String name) {
		mId = id;
		mName = name;
	}

	public long getId() {
		return mId;
	}

	void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	void setName(String name) {
		mName = name;
	}

	public boolean getFlag(Flag key) {
		return mFlags.get(key.getValue());
	}

	void setLevel(int level) {
		mLevel = level;
	}

	public boolean isLevelRoot() {
		return mLevel == ROOT;
	}

	public boolean isLevelParent() {
		return mLevel == PARENT;
	}

	public boolean isLevelChild() {
		return mLevel == CHILD;
	}

	public boolean isSharedNode() {
		return mGroup == FoldGroup.SHARED;
	}

	public boolean isSharedHeadNode() {
		return mGroup == FoldGroup.SHARED_HEADER;
	}

	public boolean isChannelNode() {
		return mGroup == FoldGroup.CHANNEL;
	}

	public boolean isChannelHeadNode() {
		return mGroup == FoldGroup.CHANNEL_HEADER;
	}

	public boolean isQuickUploadHeadNode() {
		return mGroup == FoldGroup.QUICK_UPLOAD_HEADER;
	}

	void putFlag(Flag key, boolean value) {
		mFlags.put(key.getValue(), value);
	}

	void setGroup(FoldGroup fg) {
		mGroup = fg;
	}

	public FoldGroup getGroup() {
		return mGroup;
	}

	@Override
	public FoldMeta clone() {
		FoldMeta thiz = new FoldMeta(mId, mName);
		for (int i = 0; i < mFlags.size(); i++) {
			// Each stored key is mapped back to its Flag through findFlag before it is put on the
			// copy.
			thiz.putFlag(Flag.findFlag(mFlags.keyAt(i)), mFlags.valueAt(i));
		}
		thiz.setLevel(mLevel);
		thiz.setGroup(mGroup);
		return thiz;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof FoldMeta) {
			FoldMeta that = (FoldMeta) o;
			// Two metas are equal when their ids match, regardless of name, flags or group.
			return that.getId() == getId() ? true : false;
		}
		return false;
	}
}
