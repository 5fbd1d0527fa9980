/*
 * Replacement for the APV native PDF renderer (libpdfview2 is not served): it hands on to
 * android.graphics.pdf.PdfRenderer. Only the members PDFCreator calls.
 */
package cx.hell.android.lib.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PDF {

	public static class Size {
		public int width;
		public int height;
	}

	private final File file;

	/** box is the page box of the native library; PdfRenderer always uses the crop box. */
	public PDF(File file, int box) {
		this.file = file;
	}

	/** Writes the page size in points into size; 0 on success, -1 on failure. */
	public int getPageSize(int page, Size size) {
		try {
			PdfRenderer renderer = open();
			try {
				PdfRenderer.Page p = renderer.openPage(page);
				size.width = p.getWidth();
				size.height = p.getHeight();
				p.close();
			} finally {
				renderer.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Renders page n at zoom per mille into size (which is updated to the rendered size) and
	 * returns its ARGB pixels; null when the file cannot be read.
	 */
	public int[] renderPage(int n, int zoom, int left, int top, int rotation, boolean gray,
			boolean skipImages, Size size) {
		try {
			PdfRenderer renderer = open();
			try {
				PdfRenderer.Page page = renderer.openPage(n);
				size.width = Math.max(1, page.getWidth() * zoom / 1000);
				size.height = Math.max(1, page.getHeight() * zoom / 1000);
				Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				int[] pixels = new int[size.width * size.height];
				bitmap.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
				return pixels;
			} finally {
				renderer.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private PdfRenderer open() throws IOException {
		return new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
	}
}
