package com.mirovex.android.heartybit.tool.thumbnail;

/** 
 * 各種失敗型態列舉
 */
public enum FailTypeEnum {

	/**
	 * Carried by ThumbnailException; Thumbnail.create picks a fallback drawable from it.
	 */
	notFail, // 不是失敗

	fail, // 失敗

	image, // 圖像

	pdf, // PDF

	office, // OFFICE

	web, // Web

	video; //VIDEO
	
}
