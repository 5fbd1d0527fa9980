package com.mirovex.android.heartybit.tool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stateless helpers for sizing and decoding bitmaps. The constructor is package-private, so
 * instances are created only inside this package.
 */
public class BitmapUtil {

	/** Large picture bounds */
	public static final int BOUNDARY_X = 2048;
	public static final int BOUNDARY_Y = 2048;

	BitmapUtil() {
	}

	/**
	 * ----------- 取得Source Bitmap Size -------------
	 */

	/**
	 * 取得image width (Only Decode Boundary)
	 * 
	 * @param pathname
	 * @return Bitmap Width
	 */
	public int getBitmapWidth(String pathname) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header and allocates no pixels. If the file cannot be decoded, outWidth
		// stays -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathname, options);
		int width = options.outWidth;
		options.inJustDecodeBounds = false;
		return width;
	}

	/**
	 * 取得image height (Only Decode Boundary)
	 * 
	 * @param pathname
	 * @return Bitmap Height
	 */
	public int getBitmapHeight(String pathname) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathname, options);
		int height = options.outHeight;
		options.inJustDecodeBounds = false;
		return height;
	}

	/**
	 * ----------- 取得应解码比例 -------------
	 */

	/**
	 * 取得应缩减比例(最接近), 以BitmapFactory.Options的原始尺寸计算
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return inSampleSize
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return calculateInSampleSize(options, reqWidth, reqHeight, 1f);
	}

	/**
	 * 取得应缩减比例(最接近), 原始尺寸先乘上Multiplier(比例常数)再计算
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @param multiplier
	 * @return inSampleSize
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, float multiplier) {

		// Raw height and width of image, multiplied
		int inSampleSize = 1;
		// Both raw sizes are scaled first, so a multiplier below 1 lowers the sample size. For
		// example, 4000x3000 at 0.5 is treated as 2000x1500.
		final float height = options.outHeight * multiplier;
		final float width = options.outWidth * multiplier;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				// The shorter side is measured against its own bound, and the result is rounded
				// rather than floored. For 4000x3000 against 1000x1000 this gives round(3.0)=3. A
				// very long image such as 3000x200 gives round(0.2)=0, which BitmapFactory treats
				// as 1.
				inSampleSize = Math.round(height / reqHeight);
			} else {
				inSampleSize = Math.round(width / reqWidth);
			}
		}

		return inSampleSize;
	}

	/**
	 * 取得等比缩减比例, 以BOUNDARY_X, BOUNDARY_Y为上限
	 * 
	 * @param bmpWidth
	 *            原始Width
	 * @param bmpHeight
	 *            原始Height
	 * @return 比例
	 */
	public float calculateScaleRatio(int bmpWidth, int bmpHeight) {
		return calculateScaleRatio(bmpWidth, bmpHeight, BOUNDARY_X, BOUNDARY_Y);
	}

	/**
	 * 取得等比缩减比例(最接近), 以指定大小为上限
	 * 
	 * @param bmpWidth
	 *            原始Width
	 * @param bmpHeight
	 *            原始Height
	 * @param bmpBoundX
	 *            指定Width度
	 * @param bmpBoundY
	 *            指定Height度
	 * @return 比例
	 */
	public float calculateScaleRatio(int bmpWidth, int bmpHeight, int bmpBoundX, int bmpBoundY) {
		float scale = 1f;

		// Boundary
		if (bmpWidth > bmpBoundX || bmpHeight > bmpBoundY) {
			// The side that overflows its bound by more decides the scale, so both sides end up
			// inside. For 4096x1024 against 2048x2048 the ratios are 2 and 0.5, so the scale is
			// 0.5 and the result is 2048x512. The scale is 1 when the image already fits, and it
			// never enlarges.
			if ((float) bmpWidth / bmpBoundX >= (float) bmpHeight / bmpBoundY) {
				scale = (float) bmpBoundX / bmpWidth;
			} else {
				scale = (float) bmpBoundY / bmpHeight;
			}
		}

		return scale;
	}

	/**
	 * ----------- 解码取得Bitmap(等比,精确大小取得) -------------
	 */

	/**
	 * 解码Bitmap, 使用Android BitmapFactory.Options inSampleSize To Resize
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) throws OutOfMemoryError {
		return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, 1f);
	}

	/**
	 * 解码Bitmap, 使用Android BitmapFactory.Options inSampleSize To Resize
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @param multiplier
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, float multiplier) throws OutOfMemoryError {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight, which calculateInSampleSize reads on the
		// next line.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

		// This must be reset before the real decode, otherwise decodeResource returns no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 解码Bitmap, 使用Android BitmapFactory.Options inSampleSize To Resize
	 * 
	 * @param pathname
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromFile(String pathname, int reqWidth, int reqHeight) throws OutOfMemoryError {
		return decodeSampledBitmapFromFile(pathname, reqWidth, reqHeight, 1f);
	}

	/**
	 * 解码Bitmap, 使用Android BitmapFactory.Options inSampleSize To Resize
	 * 
	 * @param pathname
	 * @param reqWidth
	 * @param reqHeight
	 * @param multiplier
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromFile(String pathname, int reqWidth, int reqHeight, float multiplier) throws OutOfMemoryError {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathname, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathname, options);
	}

	/**
	 * Resize a loaded Bitmap
	 * 
	 * @param bmp
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap scaleBitmap(Bitmap bmp, int reqWidth, int reqHeight) throws OutOfMemoryError {
		return scaleBitmap(bmp, reqWidth, reqHeight, 1f);
	}

	/**
	 * Resize a loaded Bitmap
	 * 
	 * @param bmp
	 * @param reqWidth
	 * @param reqHeight
	 * @param multiplier
	 * @return
	 */
	public Bitmap scaleBitmap(Bitmap bmp, int reqWidth, int reqHeight, float multiplier) throws OutOfMemoryError {
		float resizeWidth = bmp.getWidth() * multiplier;
		float resizeHeight = bmp.getHeight() * multiplier;
		float resizeScale = 1f;

		// Boundary
		if (resizeWidth > reqWidth || resizeHeight > reqHeight) {
			// This only shrinks, fitting the multiplied size into the requested box. For 1000x500
			// at x2 against 800x800 the ratios are 2.5 and 1.25, so the scale is 0.4 and the
			// result is 800x400. An image that already fits is still rescaled by the multiplier.
			if (resizeWidth / reqWidth >= resizeHeight / reqHeight) {
				resizeScale = (float) reqWidth / resizeWidth;
			} else {
				resizeScale = (float) reqHeight / resizeHeight;
			}
		}

		resizeWidth *= resizeScale;
		resizeHeight *= resizeScale;
		// The cast truncates. A side that rounds below 1 pixel becomes 0, and createScaledBitmap
		// rejects 0.
		return Bitmap.createScaledBitmap(bmp, (int) resizeWidth, (int) resizeHeight, true);
	}

	/**
	 * Resize a loaded Bitmap to fit the requested size, limited by BOUNDARY_X, BOUNDARY_Y
	 * 
	 * @param bmp
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap scaleBitmapFit(Bitmap bmp, int reqWidth, int reqHeight) throws OutOfMemoryError {
		return scaleBitmapFit(bmp, reqWidth, reqHeight, BOUNDARY_X, BOUNDARY_Y);
	}

	/**
	 * Resize a loaded Bitmap to fit the requested size, limited by the given boundary
	 * 
	 * @param bmp
	 * @param reqWidth
	 * @param reqHeight
	 * @param boundX
	 * @param boundY
	 * @return
	 */
	public Bitmap scaleBitmapFit(Bitmap bmp, int reqWidth, int reqHeight, int boundX, int boundY) throws OutOfMemoryError {
		// Calculate Scale Ratio
		float resizeWidth = bmp.getWidth();
		float resizeHeight = bmp.getHeight();
		float resizeScale;

		// cal a scale ratio for (RAW size) / {FIT size}
		if (resizeWidth / reqWidth >= resizeHeight / reqHeight) {
			resizeScale = reqWidth / resizeWidth;
		} else {
			resizeScale = reqHeight / resizeHeight;
		}

		// Boundary
		if (reqWidth > boundX || reqHeight > boundY) {
			float fitScale = resizeScale;
			resizeScale = 1f;

			try {// With Boundary Ratio 衡量
				resizeScale = fitScale * calculateScaleRatio(reqWidth, reqHeight, boundX, boundY);
			} catch (Exception e) {
			}
		}

		resizeWidth *= resizeScale;
		resizeHeight *= resizeScale;
		return Bitmap.createScaledBitmap(bmp, (int) resizeWidth, (int) resizeHeight, true);
	}

	// For Medium & Large Bitmap Decode
	/**
	 * 先以inSampleSize解码取得等比bmp, 再以scaleBitmapFit调整为(原始大小 X multiplier)
	 * 
	 * @param pathname
	 * @param decodeW
	 * @param decodeH
	 * @param multiplier
	 * @return
	 */
	public Bitmap decodeScaledBitmapFit(String pathname, int decodeW, int decodeH, float multiplier) throws OutOfMemoryError {
		// 取得strech state Width, Height
		int reqWidth = (int) (getBitmapWidth(pathname) * multiplier);
		int reqHeight = (int) (getBitmapHeight(pathname) * multiplier);

		// Boundary Checking
		return scaleBitmapFit(decodeScaledBitmap(pathname, decodeW, decodeH, multiplier), reqWidth, reqHeight);
	}

	/**
	 * 依Just Fit与Multiplier两种SampleSize决定解码时使用的比例
	 * 
	 * @param pathname
	 * @param reqWidth
	 * @param reqHeight
	 * @param multiplier
	 * @return
	 */
	public Bitmap decodeScaledBitmap(String pathname, int reqWidth, int reqHeight, float multiplier) throws OutOfMemoryError {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathname, options);

		// Just Fit(Multiplier=1.0f) SampleSize与Scale SampleSize
		int sampleSize_JustFit = calculateInSampleSize(options, reqWidth, reqHeight, 1f);
		int sampleSize_Scale = calculateInSampleSize(options, reqWidth, reqHeight, multiplier);

		options.inJustDecodeBounds = false;

		Bitmap bmp;
		if (sampleSize_JustFit == 1 && sampleSize_Scale == 1) {// Small Bitmap
			bmp = decodeSampledBitmapFromFile(pathname, reqWidth, reqHeight, 1f);
		} else if (sampleSize_JustFit == 1 && sampleSize_Scale > 1) {// Medium Bitmap
			bmp = decodeSampledBitmapFromFile(pathname, reqWidth, reqHeight, multiplier);
		} else if (sampleSize_JustFit > 1 && sampleSize_Scale == 1) {// Large Bitmap
			bmp = decodeSampledBitmapFromFile(pathname, reqWidth, reqHeight, 1f);
		} else {// Large Bitmap
			bmp = decodeSampledBitmapFromFile(pathname, reqWidth, reqHeight, multiplier);
		}

		return bmp;
	}
}
