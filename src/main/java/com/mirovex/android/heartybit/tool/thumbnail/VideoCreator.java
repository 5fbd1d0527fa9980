/*
 * Makes video thumbnails only from a Bitmap supplied by the caller, scaled to the inherited large
 * or small size. Any other target type throws a ThumbnailException with the video fail type.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

/**
 * Video縮圖產生器 
 *
 */
public class VideoCreator extends CreatorImpl {
		
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException {
		Bitmap b = null;
		// This class never extracts a frame itself; the caller must supply one.
		if (target instanceof Bitmap) {
			b = this.getLargeBitmap((Bitmap)target);
		} else {
			throw new ThumbnailException(FailTypeEnum.video);
		}
		return b;
	}
		
	
	/**
	 * 取小縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getSmallThumbnail(Object target) throws ThumbnailException {
		Bitmap b = null;
		if (target instanceof Bitmap) {
			b = this.getSmallBitmap((Bitmap)target);	
		} else {
			throw new ThumbnailException(FailTypeEnum.video);
		}
		return b;
	}
	
	
}
