/*
 * Web image content. The URL comes from a WebView hit result's extra, and saveContent stores it on
 * a background thread.
 */
package com.mirovex.android.heartybit.tool.model.webview;

import android.webkit.WebView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

import java.net.MalformedURLException;
import java.net.URL;

public class WebImageType extends WebType {
	
	public static final FileExtensionEnum FILE_EXT = FileExtensionEnum.webImage;
	
	@Override
	public void saveContent(final ContentStore cs, final Content content) {
		// Storing runs on a new thread, so saveContent returns at once; the caller gets no
		// completion signal, and errors are only logged.
		Thread t = new Thread(){
			@Override
			public void run() {
				try {
					// Stores under the png extension, not this class's webImage constant.
					cs.createOrUpdate(content, FileExtensionEnum.png, new URL(contentUrl));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	@Override
	public void setDragBitmapByResult(WebView.HitTestResult _result) {
		try {
			// The extra is kept as the URL even when the check below fails.
			this.contentUrl = _result.getExtra();
			// only checks that the link is a well-formed URL
			new URL(contentUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isFileExtSame(FileExtensionEnum _ext) {
		return FILE_EXT == _ext? true: false;
	}

}
