/*
 * Renders a page in an off-screen WebView and returns a bitmap of it, for use on a worker thread.
 * call() posts the client setup and the load to the UI thread, then blocks on a latch for up to 30
 * seconds. When the page finishes, a pool task runs getRetry, which makes up to ten UI-thread
 * captures and hands the first non-null one to the waiting thread through Result. The optional
 * ImageView shows a loading image and then each capture, and the optional listener hears after
 * every attempt. The WebView is destroyed on the UI thread once call() ends, whether or not a
 * bitmap arrived.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.tool.BitmapUtil;
import com.mirovex.tool.Tooler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class SnapshotCallable implements Callable<Bitmap>{
	private Activity activity;
	private WebView webView;
	private WebSnapshot.Load loadMode;
	private ImageView iv;
	private WebSnapshot.SnapshotOverListener sso;
	private String url;
	private String data;
	private String mimeType;
	private String encoding;
	
	public SnapshotCallable(Activity activity, WebSnapshot.Load loadMode, ImageView iv, WebSnapshot.SnapshotOverListener sso
			, String url, String data, String mimeType, String encoding){
		this.activity = activity;
		webView = new WebView(activity);
		// The WebView is never attached to a window, so it is given a size by hand, since no
		// parent will lay it out.
		webView.layout(0, 0,Configure.screenWidth,Configure.screenHeight);		
		this.loadMode = loadMode;
		this.iv = iv;
		this.sso = sso;
		this.url = url;
		this.data = data;
		this.mimeType = mimeType;
		this.encoding = encoding;
	}
	
	@Override
	public Bitmap call() throws Exception {
		// Count of one: only the capture task started from onPageFinished releases it.
		final CountDownLatch downLatch = new CountDownLatch(1);		
		final Result result = new Result();
		// WebView methods are called on the UI thread, while call() itself keeps running on the
		// caller's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageStarted(WebView view, String url,	Bitmap favicon) {
						if(iv != null){
							iv.setImageResource(R.drawable.loading);
						}
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// The capture runs on the pool, not here, because getRetry sleeps and
						// blocks on shot.get() waiting for the UI thread; doing that on the UI
						// thread would stall it.
						Runnable r = new Runnable(){
							@Override
							public void run() {
								Bitmap bitmap = getRetry();
								result.setBitmap(bitmap);
								downLatch.countDown();
							}
						};
						Tooler.getInstance().getThreadPoolBuilder().getExecutor().execute(r);
					}
				});
				switch(loadMode){
					case url :
						webView.loadUrl(url);
						break;
					case data :
						webView.loadData(data, mimeType, encoding);
						break;
					case dataWithBaseUrl :
						webView.loadDataWithBaseURL(url, data, mimeType, encoding, null);
						break;
				}
			}
		});
		
		// Waits until onPageFinished's task has stored a result, or gives up with null after 30
		// seconds for a page that never finishes.
		try {
			downLatch.await(30, TimeUnit.SECONDS);
			return result.getBitmap();
		} finally {
			// Posted from finally so the WebView is destroyed after a timeout or an interrupted
			// wait as well.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.destroy();
				}
			});
		}
	}

	//有些網站載完並不代表載完,所以給個回合之
	private Bitmap getRetry() {
		Bitmap bitmap = null;					
		int count = 0;
		// At most ten attempts 100 ms apart, so about one second of waits plus capture time before
		// giving up with null.
		while(bitmap == null && count < 10){
			count++;
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {}
			
			try{
				// The WebView draws, and the ImageView is set, on the UI thread only.
				FutureTask<Bitmap> shot = new FutureTask<Bitmap>(new Callable<Bitmap>() {
					@Override
					public Bitmap call() {
						Bitmap b = getWebViewBitmap();
						if(iv != null){
							iv.setImageBitmap(b);
						}
						return b;
					}
				});
				activity.runOnUiThread(shot);
				// Blocks this pool thread until the UI thread has run the capture; an exception
				// thrown there arrives here wrapped and is handled below.
				bitmap = shot.get();
			 }catch(Exception e){
				 // A failed capture leaves no bitmap, and the loop tries again.
				 if (bitmap != null && !bitmap.isRecycled()) {
					 bitmap.recycle();
					 bitmap = null;
				 }
				 System.gc();
			 }
			 // Called after every attempt, so the listener can receive null several times before a
			 // bitmap or a final null.
			 if(sso != null){
				 sso.snapshotOver(bitmap);
			 }
		}
		return bitmap;
	}

	private Bitmap getWebViewBitmap() {
		// The old cache is dropped first so the capture shows the page as it is drawn now.
		webView.destroyDrawingCache();
		webView.buildDrawingCache();
		Bitmap btp = webView.getDrawingCache();
		return Bitmap.createBitmap(btp);
	}

	private Bitmap drawableToBitmap(PictureDrawable drawable) {
		Bitmap.Config config =
				drawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888 :  Bitmap.Config.RGB_565;
						int w = drawable.getIntrinsicWidth();
						int h = drawable.getIntrinsicHeight();
						Bitmap oBitmap = Bitmap.createBitmap(w, h, config);
						Canvas canvas = new Canvas(oBitmap);
						canvas.drawPicture(drawable.getPicture(), new Rect(0, 0, w, h));
						BitmapUtil bu = Tooler.getInstance().getBitmapUtil(); 
						Bitmap sBitmap = bu.scaleBitmapFit(oBitmap, w/2, h/2, Configure.screenWidth, Configure.screenHeight);

						drawable.setCallback(null);
						oBitmap.recycle();
						return sBitmap;
	}
	
	/**
	 * Carries the bitmap from the pool task to the thread in call(); the latch orders the write
	 * before the read.
	 */
	private class Result{
		private Bitmap bitmap = null;

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}		
	}
}
