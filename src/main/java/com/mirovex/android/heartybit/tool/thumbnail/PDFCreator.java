/*
 * Makes PDF thumbnails from a File, a path String or a Bitmap that has already been rendered. File
 * and path inputs are opened with the PDF library, and the first page is rendered to pixels and
 * wrapped in an RGB_565 Bitmap. Every route ends in the private Bitmap overload, which scales to
 * the inherited large or small size. Any other target type fails with the pdf fail type.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

import cx.hell.android.lib.pdf.PDF;

import java.io.File;

/**
 * PDF縮圖產生器 
 *
 */
public class PDFCreator extends CreatorImpl {
		
	/**
	 * 取縮圖
	 * @param pdffile java.io.File
	 * @param isLarge 是否大型
	 * @return Bitmap
	 */
	public Bitmap getThumbnail(File pdffile, boolean isLarge) throws ThumbnailException {
		PDF pdf = new PDF(pdffile, 2);
		
		PDF.Size bestfitsize = new PDF.Size();
		// Page index 0 is the first page; its size is written into bestfitsize, which then sets
		// the width and height of the rendered pixels and of the Bitmap.
		pdf.getPageSize(0, bestfitsize);
		int[] pagebytes = pdf.renderPage(0, 1000, 0, 0, 0, false, false, bestfitsize);
		// The int array holds colour values of width times height pixels, and createBitmap turns
		// them into a Bitmap in RGB_565.
		Bitmap bData = Bitmap.createBitmap(pagebytes, bestfitsize.width, bestfitsize.height, Bitmap.Config.RGB_565);
		return getThumbnail(bData, isLarge);
	}
	
	
	/**
	 * 取縮圖
	 * @param pdffilePath file的路徑
	 * @param isLarge 是否大型
	 * @return Bitmap
	 */
	public Bitmap getThumbnail(String pdffilePath, boolean isLarge) throws ThumbnailException {
		// The path is wrapped in a File and follows the same rendering route as a File target.
		File pdffile = new File(pdffilePath);
		return getThumbnail(pdffile, isLarge);
	}

	
	
	private Bitmap getThumbnail(Bitmap bData, boolean isLarge) {
		Bitmap b = null;
		if (isLarge) {
			b = this.getLargeBitmap(bData);
		} else {
			b = this.getSmallBitmap(bData);
		}
		return b;
	}
	
	
	/**
	 * 取大型縮圖Bitmap
	 * @param target 
	 * @return Bitmap
	 */
	public Bitmap getLargeThumbnail(Object target) throws ThumbnailException {
		Bitmap b = null;
		if (target instanceof File) {
			b = this.getThumbnail((File)target, true);
		} else if (target instanceof String) {
			b = this.getThumbnail((String)target, true);
		} else if (target instanceof Bitmap) {
			// A Bitmap target skips PDF rendering and is only scaled.
			b = this.getThumbnail((Bitmap)target, true);
		} else {
			throw new ThumbnailException(FailTypeEnum.pdf);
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
		if (target instanceof File) {
			b = this.getThumbnail((File)target, false);
		} else if (target instanceof String) {
			b = this.getThumbnail((String)target, false);
		} else if (target instanceof Bitmap) {
			b = this.getThumbnail((Bitmap)target, false);	
		} else {
			throw new ThumbnailException(FailTypeEnum.pdf);
		}
		return b;
	} 
	
	
}
