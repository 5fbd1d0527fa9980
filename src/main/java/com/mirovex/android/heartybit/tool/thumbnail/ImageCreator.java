/*
 * Makes image thumbnails from a byte array, a Bitmap, a File or a URL, scaled to the inherited
 * large or small size. A large thumbnail is left null for byte, Bitmap and File sources that
 * already fit within 1960 pixels on both sides. Any other target type fails with the image fail
 * type.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.net.URL;

/**
 * 圖像縮圖產生器 
 */
public class ImageCreator extends CreatorImpl {

	
	/**
	 * Example: for a 1200x800 image the large request returns null and the small request scales
	 * it. A 3000x1000 image is scaled for both, because its width is over 1960.
	 */
	private Bitmap getThumbnail(Object target, int width, int height, boolean isSamll) throws ThumbnailException {
		Bitmap b = null;
		if (target instanceof byte[]) {
			Bitmap bmt = GlobalMethod.getInstance().getBitmap((byte[])target);
			if (bmt.getWidth()<=1960 && bmt.getHeight()<=1960 && !isSamll) {
				b = null;
			} else {
				b = BitmapKit.scaleBitmap(bmt, width, height);
			}
		} else if (target instanceof Bitmap) {
			Bitmap bt = (Bitmap)target;
			if (bt.getWidth()<=1960 && bt.getHeight()<=1960 && !isSamll) {
				b = null;
			} else {
				b = BitmapKit.scaleBitmap(bt, width, height);
			}
		} else if (target instanceof File) {
			File f = (File)target;
			// The File branch checks the size reported by BitmapKit.getOptions for the path and
			// calls decodeScaledBitmap only when it must scale.
			BitmapFactory.Options ops = BitmapKit.getOptions(f.getAbsolutePath());			
			if (ops.outWidth<=1960 && ops.outHeight<=1960 && !isSamll) {
				b = null;
			} else {
				b = BitmapKit.decodeScaledBitmap(f.getAbsolutePath(), width, height);
			}
		} else if (target instanceof URL) {
			// URL sources skip the 1960 check, so they are always fetched and scaled for both
			// sizes.
			b = Tooler.getInstance().getBitmapByURL((URL)target);
			b = BitmapKit.scaleBitmap(b, width, height);
		} else {
			throw new ThumbnailException(FailTypeEnum.image);
		}
		return b;
	}
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException {
		return getThumbnail(target, this.getLargeWidth(), this.getLargeHeight(), false);
	}
		
	
	/**
	 * 取小縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getSmallThumbnail(Object target) throws ThumbnailException {
		return getThumbnail(target, this.getSmallWidth(), this.getSmallHeight(), true);
	}
		
}
