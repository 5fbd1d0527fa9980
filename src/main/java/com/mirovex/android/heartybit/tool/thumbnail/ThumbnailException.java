/*
 * Checked exception that carries the FailTypeEnum naming the creator or stage that failed;
 * Thumbnail.create reads it to choose a fallback drawable.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

/**
 * 縮圖器拋出的異常 
 */
public class ThumbnailException extends Exception {
	

	private FailTypeEnum typeEnum = null;
	
	
	/**
	 * @param detailMessage FailTypeEnum
	 */
	public ThumbnailException(FailTypeEnum detailMessage) {
		// The enum name also becomes the exception message.
		super(detailMessage.toString());
		this.typeEnum = detailMessage;
	}

	
	/**
	 * @return the typeEnum
	 */
	public FailTypeEnum getTypeEnum() {
		return typeEnum;
	}


}
