/*
 * Enumerates the operation names that a PackObject stores, as text, under its source key.
 * getSourceKey turns that text back into a constant, so the stored value and the enum stay paired
 * by name.
 */
package com.mirovex.mreportapi;

public enum SourceKey {		
	deleteCardCategory,
	deleteCardSubCategory,
	logout,
	syncAllUser,
	syncAllGroup,
	syncAllRole,
	login,
	getDepartments,
	editDepartment,
	editMainCategory,
	editSubCategory,
	addMainCategory,
	addSubCategory,
	addMessage,
	search,
	getDepartment,
	removeDepartment,
	getMainCategories,
	removeMainCategory,
	getSubCategories,
	removeSubCategory,
	getReports,
	removeReport,
	getMessagies,
	portalAuth,
	getAllUser,
	getAllRole,
	getAllGroup,
	getUserInfo,
	syncSingleUser,
	syncSingleRole,
	syncSingleGroup,
	getUserBySession,
	getUsers,
	setDefaultPermission,
	setDepartmentPermission,
	setCategoryPermission,
	setSubCategoryPermission,
	setReportPermission,
	modifyReport,
	checkAndGetNotification,
	getConfig,
	checkMd5,
	reLoadRemoteList,
	getRemoteList,
	saveRemoteList,
	createRemoteConfig,
	deleteRemoteConfig,
	updateRemoteConfig,
	runRemoteSync,
	operateRemote,
	doRefreshMaxContent,
	changeUserPassword,
	getKeyWordList,
	getSearchCount,
	getNowCategryNumber,
	getNowSubCategoryNumber,
	getNowContentNumber,
	setAuthority;
	
	/**
	 * Exact, case-sensitive match over all constants. Unknown text or null gives null, so callers
	 * must check the result before using it.
	 */
	public static SourceKey getSourceKey(String string) {
		for(SourceKey p : SourceKey.values()) {
			if(p.toString().equals(string)) {
				return p;
			}
		}	
		
		return null;
	}
}
