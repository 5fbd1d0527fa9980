/*
 * Handles a dragged image: the drag preview is loaded through an ImageLoader that has this class
 * registered as its CreateBitmapHandler, and on drop the image is stored with the page URL as link
 * and description. Inline base64 JPEG data URIs are decoded locally; any other value is treated as
 * a network URL.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.tool.Tooler;

import java.net.MalformedURLException;
import java.net.URL;

public class DragDropImage extends DragDropHandlerImpl implements CreateBitmapHandler{
	
	  private ImageLoader imageLoader;

	DragDropImage(MyWebActivity myWebActivity, String url) {
		super(myWebActivity, url);
		this.imageLoader =
				new ImageLoader(getMe(),getClass().getSimpleName());
		imageLoader.setCreateBitmapHandler(this);
	}

	@Override
	public boolean bind(ImageView iv) {
		imageLoader.bind(iv, getDownloadUrl(),null);
		
		return true;
	}
	@Override
	public void createContent(ContentStore cs,Content c) {
		// For a data URI the text after the comma is the base64 payload, decoded to a Bitmap and
		// stored directly; any other URL is stored as a png download.
		if(getDownloadUrl().startsWith("data:image/jpeg;base64,")){
            byte[] decodedString = Base64.decode(getDownloadUrl().split(",")[1], Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			c.setDescription(getMe().getUrl());
			c.setLink(getMe().getUrl());
			cs.createOrUpdate(c, decodedByte);
		}else{
			try {
				c.setDescription(getMe().getUrl());
				c.setLink(getMe().getUrl());
				cs.createOrUpdate(c, FileExtensionEnum.png, new URL(getDownloadUrl()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public Bitmap createBitmap(String pathOrUrl) {
		Bitmap bitmap = null;
		if(pathOrUrl.startsWith("data:image/jpeg;base64,")){
            byte[] decodedString = Base64.decode(pathOrUrl.split(",")[1], Base64.DEFAULT);
             bitmap=BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}else{
			try {
				bitmap = Tooler.getInstance().getBitmapByURL(new URL(pathOrUrl));
			} catch (MalformedURLException e) {
			}
		}
		return bitmap;
	}
}
