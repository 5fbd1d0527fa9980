/*
 * Base class for thumbnail creators that supplies the two target sizes and scales bitmaps to them.
 * Each size is read once from the app's dimension resources and then kept in static fields shared
 * by every subclass and instance. Subclasses turn their input into a Bitmap and pass it to
 * getLargeBitmap or getSmallBitmap, which scale it with BitmapKit.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.tool.BitmapKit;

/**
 * 縮圖建立器實作
 *
 */
public abstract class CreatorImpl implements Creator {
	
	/**
	 * -1 marks a size not yet loaded; the four getters below replace it with the resource value
	 * the first time they are called.
	 */
	private static int smallWidth = -1;
	
	private static int smallHeight = -1;
	
	private static int largeWidth = -1;
	
	private static int largeHeight = -1;
	
	
	/**
	 * @return int smallWidth
	 */
	public int getSmallWidth() {
		// getDimension returns a float pixel size, and the int cast truncates it, so a dimension
		// of 120.7px is cached as 120.
		if (CreatorImpl.smallWidth<0) {
			CreatorImpl.smallWidth = (int)ContextTool.getInstance().getResources().getDimension(R.dimen.thumbnailSmallWidth);
		}
		return CreatorImpl.smallWidth;
	}

	
	/**
	 * @return int smallHeight
	 */
	public int getSmallHeight() {
		if (CreatorImpl.smallHeight<0) {
			CreatorImpl.smallHeight = (int)ContextTool.getInstance().getResources().getDimension(R.dimen.thumbnailSmallHeight);
		}
		return CreatorImpl.smallHeight;
	}

	
	/**
	 * @return int largeWidth
	 */
	public int getLargeWidth() {
		if (CreatorImpl.largeWidth<0) {
			CreatorImpl.largeWidth = (int)ContextTool.getInstance().getResources().getDimension(R.dimen.thumbnailLargeWidth);
		}
		return CreatorImpl.largeWidth;
	}

	
	/**
	 * @return int largeHeight
	 */
	public int getLargeHeight() {
		if (CreatorImpl.largeHeight<0) {
			CreatorImpl.largeHeight = (int)ContextTool.getInstance().getResources().getDimension(R.dimen.thumbnailLargeHeight);
		}
		return CreatorImpl.largeHeight;
	}

	
	/**
	 * 取得大型的Bitmap 
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap getLargeBitmap(Bitmap bitmap) {
		// Scales to the cached large size, so the resources load the first time any creator calls
		// this.
		return BitmapKit.scaleBitmap(bitmap, this.getLargeWidth(), this.getLargeHeight());
	}
	
	
	/**
	 * 取得小型的Bitmap 
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap getSmallBitmap(Bitmap bitmap) {
		return BitmapKit.scaleBitmap(bitmap, this.getSmallWidth(), this.getSmallHeight());
	}


}
