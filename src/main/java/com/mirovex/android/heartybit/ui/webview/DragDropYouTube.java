/*
 * Handles a dragged video link: the video id is taken from the URL, the drag preview is the
 * video's high-quality thumbnail, and on drop the link is stored as a web video with that
 * thumbnail scaled to the large thumbnail size.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.tool.Tooler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * YouTube 影片連結，
 * 將影片的 URL 丟到 Quick menu 後，
 * 產生影片的縮圖，儲存在 Content 內。
 * 
 *
 */
public class DragDropYouTube extends DragDropHandlerImpl{

	private static final String DOMAIN = "http://i.ytimg.com/vi/" ;
	
	private static final String IMG_DEFAULT = "/default.jpg";
	private static final String IMG_DEFAULT_MQ = "/mqdefault.jpg";
	private static final String IMG_DEFAULT_HQ = "/hqdefault.jpg";

	private String cacheThumUrl=null;
	private ImageLoader imageLoader;
	private String yid;

	DragDropYouTube(MyWebActivity myWebActivity, String url) {
		super(myWebActivity, url);
		imageLoader =
				new ImageLoader(getMe(),getClass().getSimpleName());
		yid = Tooler.getInstance().getYoutubeId(getDownloadUrl());
	}

	@Override
	public boolean bind(ImageView iv) {

		// video 縮圖
		// http://i.ytimg.com/vi/<videoid>/hqdefault.jpg

		cacheThumUrl= DOMAIN+yid+IMG_DEFAULT_HQ;
		imageLoader.bind(iv, cacheThumUrl,null);

		return true;
	}
	@Override
	public void createContent(ContentStore cs,Content c) {
		
		Bitmap thumbitmap=null;
		Tooler tl = Tooler.getInstance();
		// createContent depends on bind having set cacheThumUrl. The cached file from the preview
		// is decoded first; when there is none or decoding fails, the thumbnail is fetched from
		// the network again.
		if(imageLoader.getFileBox().getCacheFile(cacheThumUrl)!=null){
			String path=imageLoader.getFileBox().getCacheFile(cacheThumUrl).getAbsolutePath();

			thumbitmap=
			tl.getBitmapUtil().decodeScaledBitmap(path, 
					ContextTool.getInstance().getLargeThumbnailWidth(),
					ContextTool.getInstance().getLargeThumbnailHeight(), 1.0f);
			
		}
		if(thumbitmap==null){
			try {
				thumbitmap=tl.
				getBitmapByURL(new URL(cacheThumUrl));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		
		
		try {
			// Only the description is set here, so the link stays the dragged URL set by the base
			// class.
			c.setDescription(getDownloadUrl());
			cs.createOrUpdateWeb(c, new URL(getDownloadUrl()), FileExtensionEnum.webVideo,thumbitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
