/*
 * Fetches the bitmap shown for a content item. Non-image content gets the default bitmap. If the
 * content file is not on disk, it is downloaded from the content's link and the content is saved
 * to its category's store. The file is then looked up again and decoded at a reduced scale. A
 * missing file or any exception also yields the default bitmap, which stays null unless one was
 * supplied. The background variants run the same fetch on an AsyncTask and report to an optional
 * callback on the main thread.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.tool.BitmapKit;

import java.io.File;
import java.net.URL;

public class ViewPagerContentDownloader{

	private Bitmap mDefaultBitmap;
	private ContentFileBox mContentFileBox;
	private DataStore mDataStore;
	
	/**
	 * #Construct
	 */
	public ViewPagerContentDownloader(){
		mContentFileBox = ContextTool.getInstance().getContentFileBox();
		mDataStore = ContextTool.getInstance().getDataStore();
	}
	public ViewPagerContentDownloader(Bitmap defaultBitmap){
		mContentFileBox = ContextTool.getInstance().getContentFileBox();
		mDataStore = ContextTool.getInstance().getDataStore();
		this.mDefaultBitmap = defaultBitmap;
	}
	
	public void setDefaultBitmap(Bitmap defaultBitmap){
		this.mDefaultBitmap = defaultBitmap;
	}
	
	public Bitmap fetchContentBitmap(final Content c){
		try {
			if(c.getFilecategory()!=FileCategoryEnum.image){
				// With the no-argument constructor and no setDefaultBitmap call, this is null,
				// which the task reports through onFetchFail.
				return mDefaultBitmap;
			}
			
			//Request to get the content file with the content
			File f = mContentFileBox.getContentFile(c);
			if(f==null || !f.exists()){
				// The store is chosen by the content's category id before the download.
				ContentStore cs = mDataStore.getContentStore(c.getCategory().getCategoryid());
				URL url = new URL(c.getLink());
				mContentFileBox.saveOriginallyFile(c,c.getLink(), url);
				cs.createOrUpdate(c, 10);
				// re-get
				f = mContentFileBox.getContentFile(c);
			}
			// If the file is still absent after the download attempt, execution falls through to
			// the default bitmap.
			if(f!=null && f.exists()){
				return BitmapKit.decodeScaledBitmap(f.getAbsolutePath());
			}
			
		} catch (Exception e) {
			// Failures such as a malformed link, a network error or a store error are printed and
			// also end in the default bitmap.
			e.printStackTrace();
		}
		return mDefaultBitmap;
	}
	
	public void fetchContentBitmapInBackground(final Content c){
		// A new task is made per call because an AsyncTask instance can be executed only once.
		FetchContentBitmapAsyncTask task = new FetchContentBitmapAsyncTask();
		// With no callback, the result is discarded, and the call only ensures the file is
		// downloaded and stored.
		task.execute(c);
	}
	
	public void fetchContentBitmapInBackground(final Content c,FetchContentBitmapCallback callback){
		FetchContentBitmapAsyncTask task = new FetchContentBitmapAsyncTask();
		task.setCallback(callback);
		task.execute(c);
	}
	
	interface FetchContentBitmapCallback{
		void onFetched(Bitmap bmp);
		void onFetchFail();
	}
	class FetchContentBitmapAsyncTask extends AsyncTask<Content, Integer, Bitmap>{
		
		FetchContentBitmapCallback callback;
		
		public void setCallback(FetchContentBitmapCallback callback){
			this.callback = callback;
		}
		
		@Override
		protected Bitmap doInBackground(Content... params) {
			// Runs the fetch off the main thread, since it may download over the network and
			// decode a file.
			return fetchContentBitmap(params[0]);
		}
		
		@Override
		protected void onPostExecute(Bitmap bmp) {
			// No bitmap (the file could not be fetched or decoded) is delivered through onFetchFail.
			if(callback!=null ){
				if(bmp!=null){
					callback.onFetched(bmp);
				}else{
					callback.onFetchFail();
				}
			}
		}
	}
}
