/*
 * Makes Office thumbnails only from a Bitmap supplied by the caller, scaling it with the inherited
 * large or small size. Any other target type throws a ThumbnailException with the office fail
 * type, so both sizes fail in the same way.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

/**
 * Office縮圖產生器 
 *
 */
public class OfficeCreator extends CreatorImpl {
		
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException {
		Bitmap b = null;
		if (target instanceof Bitmap) {
			b = this.getLargeBitmap((Bitmap)target);
		} else {
			throw new ThumbnailException(FailTypeEnum.office);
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
		// Unlike WebCreator, this uses the configured small dimensions rather than half the large
		// size.
		if (target instanceof Bitmap) {
			b = this.getSmallBitmap((Bitmap)target);	
		} else {
			throw new ThumbnailException(FailTypeEnum.office);
		}
		return b;
	}
		

}
