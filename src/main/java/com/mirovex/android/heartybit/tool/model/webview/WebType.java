/*
 * Web page content: saveContent passes the URL, the web extension and the current bitmap to the
 * store's web-specific method in one call.
 */
package com.mirovex.android.heartybit.tool.model.webview;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

import java.net.MalformedURLException;
import java.net.URL;

public class WebType extends ContentType {

	public static final FileExtensionEnum FILE_EXT = FileExtensionEnum.web;

	@Override
	public void saveContent(ContentStore cs, Content content) {
		try {
			// A null bitmap is passed through as it is. A malformed URL is only logged, and
			// nothing is saved.
			cs.createOrUpdateWeb(content, new URL(this.contentUrl), FILE_EXT, this.bitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isFileExtSame(FileExtensionEnum _ext) {
		return FILE_EXT == _ext? true: false;
	}
}
