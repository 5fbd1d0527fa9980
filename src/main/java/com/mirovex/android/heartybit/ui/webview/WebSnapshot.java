/*
 * Starts page snapshots in the background and returns futures for them. Each request builds a
 * SnapshotCallable, wraps it in a FutureTask, and runs it on the shared pool; get() on the future
 * blocks until a bitmap, or null after the callable's timeout.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mirovex.tool.Tooler;

import java.util.concurrent.FutureTask;

public class WebSnapshot{
	public static final String TAG = WebSnapshot.class.getName();
	private Activity activity;
	
	public WebSnapshot(Activity context){
		this.activity = context;
	}

	public FutureTask<Bitmap> takeShotWithHtml(String html, SnapshotOverListener sso){
		// The HTML goes in with a null base URL and no ImageView to update.
		return takeShot(Load.dataWithBaseUrl, null, sso, null, html, "text/html", "UTF-8");
	}
	
	public FutureTask<Bitmap> takeShot(String url, ImageView iv){		
		return takeShot(url, iv, null);
	}
	
	public FutureTask<Bitmap> takeShot(String url, ImageView iv, SnapshotOverListener sso) {
		return takeShot(Load.url, iv, sso, url, null, null, null);
	}

	private FutureTask<Bitmap> takeShot(Load loadMode, ImageView iv, SnapshotOverListener sso
			, String url, String data, String mimeType, String encoding) {
		
		SnapshotCallable callable = new SnapshotCallable(activity, loadMode, iv, sso, url, data, mimeType, encoding);

		FutureTask<Bitmap> futureBitmap = new FutureTask<Bitmap>(callable);
		
		// Runs straight away on the pool; callers use the returned future to wait for the result
		// or cancel it.
		Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(futureBitmap);
		return futureBitmap; 
	}
	
	
	/**
	 * Picks which WebView load call the callable makes: loadUrl, loadData or loadDataWithBaseURL.
	 */
	enum Load{
		url, data, dataWithBaseUrl
	}
	
	public interface SnapshotOverListener{
		/**
		 * Gets each capture attempt's bitmap, which may be null.
		 */
		public void snapshotOver(Bitmap bm);
	}
}
