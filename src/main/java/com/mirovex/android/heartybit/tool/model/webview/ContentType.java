/*
 * Holds what is needed to store one piece of content: a source URL, an optional bitmap and an
 * optional local temp file. saveContent hands these to ContentStore together with an extension.
 * ImageType, WebType and WebImageType subclass it and override how saving, bitmap filling and
 * extension matching work.
 */
package com.mirovex.android.heartybit.tool.model.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ContentType implements TypeBehavior {
	
	protected File saveLocalTempFile;
	public File getSaveLocalTempFile() {
		return saveLocalTempFile;
	}
	public void setSaveLocalTempFile(File saveLocalTempFile) {
		this.saveLocalTempFile = saveLocalTempFile;
	}

	public ContentType() { };
	/**
	 * saveContent stores under the extension given here; the no-argument constructor leaves it
	 * null.
	 */
	public ContentType(FileExtensionEnum _ext) { FILE_EXT = _ext;	}
	
	private FileExtensionEnum FILE_EXT = null;
	
	protected String contentUrl;
	protected Bitmap bitmap;
	
	/**
	 * Copies the file, URL and bitmap but not FILE_EXT, so this object keeps the extension it was
	 * built with.
	 */
	public void copy(ContentType _type){
		this.saveLocalTempFile = _type.getSaveLocalTempFile();
		this.contentUrl = _type.getContentUrl();
		this.bitmap = _type.getBitmap();
	}
	
	@Override
	public void setContentUrl(String _url){
		this.contentUrl = _url;
	}
	@Override
	public String getContentUrl() {
		return contentUrl;
	}
	
	@Override
	public void saveContent(ContentStore cs, Content content) {
		// A local temp file, when set, is stored in place of the URL.
		if (getSaveLocalTempFile() != null)
			cs.createOrUpdate(content, FILE_EXT, getSaveLocalTempFile());
		else {
			try {
				cs.createOrUpdate(content, FILE_EXT, new URL(this.contentUrl));
			} catch (MalformedURLException e) {
				// A malformed URL is only logged, so nothing is stored and the caller gets no
				// error.
				e.printStackTrace();
			}
		}
	}

	@Override
	public Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public void setBitmap(Bitmap _bitmap) {
		bitmap = _bitmap;
	}
	
	@Override
	public void setDragBitmapByResult(WebView.HitTestResult _result) {
	}
	
	@Override
	public boolean isFileExtSame(FileExtensionEnum _ext) {
		return false;
	}
}
