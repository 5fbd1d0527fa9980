/*
 * Image content. saveContent stores the bitmap, then stores the file or URL under the image
 * extension. setDragBitmapByResult fills the bitmap from a base64 data URL.
 */
package com.mirovex.android.heartybit.tool.model.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.WebView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageType extends ContentType {

	/**
	 * Hides the superclass's private field, so this class's methods use image and never the
	 * constructor argument.
	 */
	public static final FileExtensionEnum FILE_EXT = FileExtensionEnum.image;
	
	@Override
	public void saveContent(ContentStore cs, Content content) {
		// The bitmap is saved first and in addition to the file or URL below, so one save makes
		// two store calls.
		cs.createOrUpdate(content, this.bitmap);
		
		if (getSaveLocalTempFile() != null)
			cs.createOrUpdate(content, FILE_EXT, getSaveLocalTempFile());
		else {
			try {
				cs.createOrUpdate(content, FILE_EXT, new URL(this.contentUrl));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setDragBitmapByResult(WebView.HitTestResult _result) {
		// Reads contentUrl and ignores the hit result, so the URL must already be set. URLs
		// without "base64" leave the bitmap unchanged.
		if(this.contentUrl.toString().contains("base64")){
			// Takes the part after the first comma, e.g. the payload of
			// data:image/png;base64,PAYLOAD.
			byte[] decodedString = Base64.decode(this.contentUrl.toString().split(",")[1], Base64.DEFAULT);
			// If the bytes are not a decodable image, decodeByteArray returns null and the bitmap
			// becomes null.
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			this.bitmap = decodedByte;
		}
	}

	@Override
	public boolean isFileExtSame(FileExtensionEnum _ext) {
		return FILE_EXT == _ext? true: false;
	}
	
	
}
