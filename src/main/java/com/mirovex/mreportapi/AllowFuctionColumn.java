package com.mirovex.mreportapi;

//"allowFuction": {"view": false,"createCategory": false,"editCategory": false,"deleteCategory": false,"transferCategory": false,"createContent": false,"editContent": false,"deleteContent": false,"replyContent": false,"canInvisible": false,"settingStaffPermissions": false}},
public enum AllowFuctionColumn {
	//檢視
	view,
	//新增知識頁屬 
	createCategory,
	//編輯知識頁屬 
	editCategory,
	//刪除知識頁屬 
	deleteCategory,
	//移動知識頁屬 
	transferCategory,
	//新增知識挓∼ 
	createContent,
	//編輯知識挓∼ 
	editContent,
	//刪除知識挓∼ 
	deleteContent,
	//回覆意見 
	replyContent,
	//隱藏 
	canInvisible,
	//員工權限設定
	settingStaffPermissions;
}
