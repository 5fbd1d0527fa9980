/*
 * Lists named parameter keys; each constant's name is also its text through name() and toString(),
 * so renaming one changes that text.
 */
package com.mirovex.mreportapi;

public enum Parameter {
	source, //資訊來源
	gzip, //壓縮過資訊
	account, //帳號
	passwordByte, 	
	platform,
	os,
	version,
	token,
	DeviceCode,
	subcategoryID,
	data,
	searchCondtion,
	departmentID,
	fileName,
	fileExtension,
	thumbnail,
	originally,
	maincategoryID,
	reportID,
	clientConnectUrl,
	userID,
	notificationID,
	permission,
	returnLevel,
	ID,
	md5,
	result,
	categoryID,
	configObject,
	configID,
	newPassword,
	target,
	keyWord,
	local,
	entityLevel,
	authType
}
