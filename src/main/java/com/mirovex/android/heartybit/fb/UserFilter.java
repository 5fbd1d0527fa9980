/*
 * Keeps a full user list plus a second list of users whose name contains a search key. size and
 * get read the search list whenever a non-empty key is set, and the full list otherwise. Setting
 * the key rebuilds the search list, and setting the sort type re-sorts both lists in place.
 */
package com.mirovex.android.heartybit.fb;

import java.util.Collections;
import java.util.regex.Pattern;

public class UserFilter {

	public static final String EMPTY_SEARCH_KEY = "";

	private UserArray array = new UserArray();

	private UserArray _searchArray = new UserArray();

	private String searchKey = EMPTY_SEARCH_KEY;

	private SortType sortType = SortType.UID;

	public UserFilter() {
		super();
	}

	public UserArray getArray() {
		return array;
	}

	/**
	 * Replaces the full list only; the search list and the sort order are rebuilt just by
	 * setSearchKey and setSortType.
	 */
	public void setArray(UserArray array) {
		this.array = array;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
		setupSearchList();
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
		setupSortList();
	}

	/**
	 * SortType.UID, the default, leaves both lists in their current order.
	 */
	private void setupSortList() {
		if (sortType == SortType.NAME) {
			// sort name order
			Collections.sort(array, NameComparator.instance);
			Collections.sort(_searchArray, NameComparator.instance);
		} else if (sortType == SortType.BIRTHDAY) {
			try {
				Collections.sort(array, BirthdayComparator.instance);
				Collections.sort(_searchArray, BirthdayComparator.instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupSearchList() {
		// clear
		_searchArray.clear();

		// all list query
		if (searchKey == null || searchKey.equals(EMPTY_SEARCH_KEY))
			return;

		// ignore case search all string
		for (UserObject uo : array) {

			if (uo.has(UserKeys.name)) {

				String name = uo.get(UserKeys.name);

				// Pattern.quote makes the key match literally and case-insensitively anywhere in
				// the name, so key "an" keeps "Dana"; users whose name is absent or fails to parse
				// are never kept because has() is false.
				boolean b = Pattern
						.compile(Pattern.quote(searchKey),
								Pattern.CASE_INSENSITIVE).matcher(name).find();

				if (b) {
					_searchArray.add(uo);
				}

			}

		}

	}

	public int size() {
		return isFilter() ? _searchArray.size() : array.size();
	}

	public boolean isFilter() {
		return searchKey != null && !searchKey.equals(EMPTY_SEARCH_KEY);
	}

	public UserObject get(int position) {
		return isFilter() ? _searchArray.get(position) : array.get(position);
	}

	/**
	 * The search key is kept, so while a key is set isFilter stays true and size is 0.
	 */
	public void clear() {
		array.clear();
		_searchArray.clear();
	}

}
