/*
 * Query filter stored as JSON under FilterKey names, covering which hierarchy levels are returned,
 * viewed, searched and paged, an assigned level ID, a keyword, a paging window and which nodes to
 * leave out. Levels are kept as FilterLevel names and read back through FilterLevel lookups, so an
 * absent or unknown level reads as Organization. Setters report JSON failures as false instead of
 * throwing, and getters swallow errors and fall back to per-field defaults, which differ: most
 * flags default to false, view and shelve leave-out default to true, and paging indices to -1.
 */
package com.mirovex.mreportapi;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterObject extends AssignObject<FilterKey> {

	public FilterObject() {
		super();
	}

	/**
	 * Copies through the given object's JSON text, so the new filter shares no state with it.
	 */
	public FilterObject(AssignObject<FilterKey> ajo) throws JSONException {
		this(ajo.toString());
	}

	public FilterObject(JSONObject jo) throws JSONException {
		super(jo);
	}

	public FilterObject(String source) throws JSONException {
		super(source);
	}

	/**
	 * Stores the level's name, such as "Report", not its number; a null level makes this return
	 * false.
	 */
	public boolean setReturnLevel(FilterLevel filterLevel) {
		return putFilterLevel(FilterKey.returnLevel, filterLevel);
	}
	
	/**
	 * Text naming no FilterLevel, such as "Dept", is stored as Organization rather than rejected.
	 */
	public boolean setReturnLevel(String filterLevel) {
		return putFilterLevel(FilterKey.returnLevel, filterLevel);
	}

	public FilterLevel getReturnLevel() {
		return getFilterLevel(FilterKey.returnLevel);
	}
	
	public boolean setKeyWordLevel(FilterLevel filterLevel) {
		return putFilterLevel(FilterKey.keyWordLevel, filterLevel);
	}
	
	public boolean setKeyWordLevel(String filterLevel) {
		return putFilterLevel(FilterKey.keyWordLevel, filterLevel);
	}
	
	public FilterLevel getKeyWordLevel() {
		return getFilterLevel(FilterKey.keyWordLevel);
	}
	
	public boolean setViewLevel(FilterLevel filterLevel) {
		return putFilterLevel(FilterKey.viewLevel, filterLevel);
	}
	
	public boolean setViewLevel(String filterLevel) {
		return putFilterLevel(FilterKey.viewLevel, filterLevel);
	}
	
	/**
	 * <p>getViewLevel
	 * <p>Description: 取得目前來源層級
	 * @return 回傳來源層級
	 */
	public FilterLevel getViewLevel() {
		FilterLevel viewLevel = getFilterLevel(FilterKey.viewLevel);
		FilterLevel returnLevel = getFilterLevel(FilterKey.returnLevel);			
		// Picks the deeper of the two levels: with viewLevel Category (2) and returnLevel Report
		// (4) the result is Report; with neither set both read as Organization.
		viewLevel = returnLevel.getLevelNum() > viewLevel.getLevelNum() ? returnLevel : viewLevel;
		return viewLevel;
	}
	
	public boolean setPagingLevel(FilterLevel filterLevel) {
		return putFilterLevel(FilterKey.pagingLevel, filterLevel);
	}
	
	public boolean setPagingLevel(String filterLevel) {
		return putFilterLevel(FilterKey.pagingLevel, filterLevel);
	}
	
	public FilterLevel getPagingLevel() {
		return getFilterLevel(FilterKey.pagingLevel);
	}

	/**
	 * Under org.json a null id removes the key, which turns isGetAll back to true.
	 */
	public boolean setAssignLevelID(Long id) {
		boolean result = true;
		try {
			put(FilterKey.assignLevelID, id);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Null when the key is absent or its value cannot be read as a long.
	 */
	public Long getsetAssignLevelID() {
		Long result = null;
		try {
			result = getLong(FilterKey.assignLevelID);
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * True exactly when no assign ID is stored, so any stored ID, including 0, narrows the query.
	 */
	public boolean isGetAll(){
		return (getsetAssignLevelID() == null) ? true : false;
	}

	public boolean setOnlyNodes(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.onlyNodes, b);
		} catch (Exception e1) {
			result = false;
		}
		return result;
	}

	public boolean isOnlyNodes() {
		// An absent or non-boolean flag reads as false; useDesc, emptyLeaveOut, creatorLeaveOut
		// and countChildren follow the same default.
		boolean result = false;
		try {
			result = getBoolean(FilterKey.onlyNodes);
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public boolean setUseDesc(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.useDesc, b);
		} catch (Exception e1) {
			result = false;
		}
		return result;
	}

	public boolean isUseDesc() {
		boolean result = false;
		try {
			result = getBoolean(FilterKey.useDesc);
		} catch (JSONException e1) {
			
		}
		return result;
	}

	/**
	 * Passing null removes the keyword under org.json put rules, so getKeyWord then returns null.
	 */
	public boolean setKeyWord(String keyword) {
		boolean result = true;
		try {
			put(FilterKey.keyWord, keyword);
		} catch (JSONException e1) {
			result = false;
		} 
		return result;
	}

	public String getKeyWord() {
		String result = null;
		try {
			result = getString(FilterKey.keyWord);
		} catch (JSONException e) {
			
		}
		return result;
	}

	public boolean setSearchCount(int searchCount) {
		return putIndex(FilterKey.searchCount, searchCount);
	}
	
	public boolean setIndexStart(int indexStart) {
		return putIndex(FilterKey.indexStart, indexStart);
	}

	public int getSearchCount() {
		return getIndex(FilterKey.searchCount);
	}

	public int getIndexStart() {
		return getIndex(FilterKey.indexStart);
	}

	/**
	 * With indexStart 0 and searchCount 20 this is true; if either was never set, getIndex gives
	 * -1 and the result is false, as it is for a searchCount of 0.
	 */
	public boolean isEffectiveLimt() {
		return (getIndexStart() >= 0 && getSearchCount() > 0) ? true : false;
	}

	public boolean setViewLeaveOut(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.viewLeaveOut, b);
		} catch (JSONException e) {
			result = false;
		} 
		return result;
	}

	public boolean isViewLeaveOut() {
		// Unlike most flags here, an absent value defaults to true, so leave-out applies unless it
		// was explicitly set to false.
		boolean result = true;
		try {
			result = getBoolean(FilterKey.viewLeaveOut);
		} catch (JSONException e) {
			
		}
		return result;
	}

	public boolean setShelveLeaveOut(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.shelveLeaveOut, b);
		} catch (JSONException e) {
			result = false;
		} 
		return result;
	}

	public boolean isShelvLeaveOut() {
		// Also defaults to true when the flag is absent.
		boolean result = true;
		try {
			result = getBoolean(FilterKey.shelveLeaveOut);
		} catch (JSONException e) {
			
		}
		return result;
	}
	
	public boolean setEmptyLeaveOut(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.emptyLeaveOut, b);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	public boolean isEmptyLeaveOut() {
		boolean result = false;
		try {
			result = getBoolean(FilterKey.emptyLeaveOut);
		} catch (JSONException e) {

		}
		return result;

	}
	
	public boolean setCreatorLeaveOut(boolean b) {
		boolean result = true;
		try {
			put(FilterKey.creatorLeaveOut, b);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}
	
	public boolean isCreatorLeaveOut(){
		boolean result = false;
		try {
			result = getBoolean(FilterKey.creatorLeaveOut);
		} catch (JSONException e) {
			
		}
		return result;
	}

	private boolean putIndex(FilterKey fk, int result) {
		boolean bResult = true;
		try {
			put(fk, result);
		} catch (JSONException e) {
			bResult = false;
		}
		return bResult;
	}

	private int getIndex(FilterKey fk) {
		// -1 marks an absent or non-integer value; isEffectiveLimt relies on it being negative.
		int result = -1;
		try {
			result = getInt(fk);
		} catch (JSONException e) {

		}
		return result;
	}
	
	/**
	 * <p>isCountChildren
	 * <p>Description: 是否計算子節點數目
	 * @return true: 計算， false：不計算
	 */
	public boolean isCountChildren(){
		boolean result = false;
		try {
			result = getBoolean(FilterKey.countChildren);
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * <p>setCountChildren
	 * <p>Description: 設定是否計算子節點數目
	 * @param b true: 計算， false：不計算
	 * @return true : 設定成功, false : 設定失敗
	 */
	public boolean setCountChildren(boolean b){
		boolean result = true;
		try {
			put(FilterKey.countChildren, b);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}
	
	private boolean putFilterLevel(FilterKey fk , FilterLevel filterLevel){
		boolean result = true;
		try {
			// A null level throws inside toString and is caught below, yielding false rather than
			// an exception.
			put(fk, filterLevel.toString());
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private boolean putFilterLevel(FilterKey fk , String filterLevel){
		// Cannot fail on unknown text, because FilterLevel maps it to Organization first.
		return putFilterLevel(fk , FilterLevel.getFilterLevel(filterLevel));
	}
	
	private FilterLevel getFilterLevel(FilterKey fk){
		FilterLevel filterLevel = null;
		try {
			// Both a missing key and a stored name that matches no level give Organization, so
			// callers never receive null.
			String str = getString(fk);
			filterLevel = FilterLevel.getFilterLevel(str);
		} catch (JSONException e) {
			filterLevel = FilterLevel.Organization;
		}
		return filterLevel;
	}
	
	public AssignObject<FilterKey> toAssignObject(){
		AssignObject<FilterKey> ao = null;
		try {
			// Returns a separate copy built from this filter's JSON text, or null if reparsing
			// fails.
			ao = new AssignObject<FilterKey>(this.toString());
		} catch (JSONException e) {
			
		}
		return ao;
	}
}
