/*
 * Makes web thumbnails from a Bitmap supplied by the caller, scaling it with the bitmap utility
 * from GlobalMethod rather than BitmapKit. Any other target type fails with the web fail type.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

import com.mirovex.android.heartybit.tool.GlobalMethod;

/**
 * Web縮圖產生器 
 *
 */
public class WebCreator extends CreatorImpl {
		
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException {
		Bitmap b = null;
		if (target instanceof Bitmap) {
			b = GlobalMethod.getInstance().getBitmapUtil().scaleBitmap((Bitmap)target, this.getLargeWidth(), this.getLargeHeight());
		} else {
			throw new ThumbnailException(FailTypeEnum.web);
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
			// The small size is half the large dimensions with integer division, not the
			// configured small size. For example, a large size of 301x200 gives 150x100.
			b = GlobalMethod.getInstance().getBitmapUtil().scaleBitmap((Bitmap)target, this.getLargeWidth()/2, this.getLargeHeight()/2);	
		} else {
			throw new ThumbnailException(FailTypeEnum.web);
		}
		return b;
	}

	
}
