/*
 * Common contract for content kinds. Callers set the URL directly or derive it from a WebView hit
 * result, then read or set the bitmap. They pick a kind by extension with isFileExtSame and
 * persist it with saveContent.
 */
package com.mirovex.android.heartybit.tool.model.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

public interface TypeBehavior {
	
	public void saveContent(ContentStore _cs, Content _content);
	
	public void setContentUrl(String _url);
	
	public String getContentUrl();
	
	public Bitmap getBitmap();
	
	public void setBitmap(Bitmap _bitmap);
	
	public void setDragBitmapByResult(WebView.HitTestResult _result);

	public boolean isFileExtSame(FileExtensionEnum _ext);
	
}
