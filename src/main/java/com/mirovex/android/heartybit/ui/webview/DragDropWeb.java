/*
 * Handles a dragged link to a web page: the preview and the stored thumbnail are a snapshot of
 * that page, or of the WebView as it is now when isNowScreen is set. The constructor starts the
 * snapshot at once; createBitmap waits for it, falls back to the large web icon, and saves the
 * result to a temp file, which createContent reads back so the drop reuses the preview instead of
 * taking a new shot.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * 網頁連結，
 * 將網頁的 URL 丟到 Quick menu 後，
 * 產生網頁的縮圖，儲存在 Content 內。
 * 
 *
 */
public class DragDropWeb extends DragDropHandlerImpl implements CreateBitmapHandler{

	private WebSnapshot webSnapshot;
	private ImageLoader imageLoader;
	private FutureTask<Bitmap> bitmapFutureTask=null;
	
	private boolean isNowScreen=false;
	
	private File bitmapFile=null;
	
	DragDropWeb(MyWebActivity myWebActivity, String url,boolean isNowScreen) {
		super(myWebActivity, url);
		this.isNowScreen=isNowScreen;
		
		imageLoader =new ImageLoader();
		imageLoader.setCreateBitmapHandler(this);
		webSnapshot=new WebSnapshot(getMe());
		// Started here so the snapshot is already under way by the time the preview or the drop
		// asks for it.
		bitmapFutureTask = webSnapshot.takeShot(getDownloadUrl(),null);
	}

	@Override
	public boolean bind(ImageView iv) {
		imageLoader.bind(iv, getDownloadUrl(),null);
		return true;
	}

	@Override
	public Bitmap createBitmap(String pathOrUrl) {
		try{
			Bitmap ans=null;
			//takeShot get
			if(isNowScreen){
				ans=getMe().getWebViewBitmap();
			}else{
				if(bitmapFutureTask==null){
					bitmapFutureTask = webSnapshot.takeShot(getDownloadUrl(),null);
				}
				ans=bitmapFutureTask.get();
				
			}
			
			
			if(ans==null){
				ans=
						BitmapFactory.decodeResource(
								getMe().getResources(),
								FileExtensionEnum.web.getLargeThumbResId());
			}
			
			// The file name joins the class name and the bitmap's hash code; bitmapFile is what
			// createContent checks first.
			bitmapFile= ContextTool.getInstance().getFileBox().
				createTempFile(getClass().getSimpleName()+ans.hashCode());
			Tooler.getInstance().saveBitmap(ans, bitmapFile);
			
			return ans;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void createContent(ContentStore cs,Content c) {

		try{
			
			
			Bitmap ans=null;
			// Sources are tried in order: the saved preview file, then the live WebView when
			// isNowScreen, then the page snapshot; any exception, including a failed or
			// interrupted wait, is printed and nothing is stored.
			if(bitmapFile!=null && bitmapFile.exists()){
				ans=BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
			}
			if(ans==null){
				if(isNowScreen){
					ans=getMe().getWebViewBitmap();
				}
				if(ans==null){
					if(bitmapFutureTask==null){
						bitmapFutureTask = webSnapshot.takeShot(getDownloadUrl(),null);
					}
					ans = bitmapFutureTask.get();
				}
			}
			
			
			cs.createOrUpdateWeb(c, new URL(getDownloadUrl()), ans);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
