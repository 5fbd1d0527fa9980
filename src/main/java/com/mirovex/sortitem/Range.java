package com.mirovex.sortitem;

/**
 * The rows of an open node's children in a fold list: they follow the node's row start, size of
 * them, up to end.
 */
public class Range {

	private final int start;
	private final int size;

	public Range(int start, int size) {
		this.start = start;
		this.size = size;
	}

	public int getStart() {
		return start;
	}

	public int getSize() {
		return size;
	}

	public int getEnd() {
		return start + size;
	}

	/** The rows of the children, start + 1 to end. */
	public int[] getIndexList() {
		int[] list = new int[size];
		for (int i = 0; i < size; i++) {
			list[i] = start + 1 + i;
		}
		return list;
	}
}
