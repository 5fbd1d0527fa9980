package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

/**
 * 縮圖建立器 
 *
 */
public interface Creator {
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException;
	
	/**
	 * 取小縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getSmallThumbnail(Object target) throws ThumbnailException;
	
}
