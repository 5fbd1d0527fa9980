/*
 * Handles a dragged link to a file: the drag image is the small thumbnail for the file's
 * extension, and on drop the file at the URL is stored through the content store under that
 * extension, with the page URL as link and description.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 網頁內的檔案，
 * 將檔案的 URL 丟到 Quick menu 後，
 * 依副檔名產生檔案，儲存在 Content 內。
 * 
 *
 */
public class DragDropFile extends DragDropHandlerImpl{

	/**
	 * Field initializers run after the superclass constructor has stored the URL, so
	 * getDownloadUrl already returns it when the extension is derived here.
	 */
	private FileExtensionEnum fileExtensionEnum=
		GlobalMethod.getInstance().getExtensionByFileName(getDownloadUrl());

	DragDropFile(MyWebActivity myWebActivity, String url) {
		super(myWebActivity, url);
	}

	@Override
	public Bitmap getSourceBitmap(MotionEvent ev) {
		Bitmap b = BitmapFactory.decodeResource(
				ContextTool.getInstance().getResources(),
				fileExtensionEnum.getSmallThumbResId());
		return b;
	}

	@Override
	public void createContent(ContentStore cs, Content c) {

		try {
			c.setDescription(getMe().getUrl());
			c.setLink(getMe().getUrl());
			cs.createOrUpdate(c, fileExtensionEnum, new URL(getDownloadUrl()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
