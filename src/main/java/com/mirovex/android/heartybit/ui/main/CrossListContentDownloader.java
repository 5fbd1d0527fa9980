/*
 * Fills in small thumbnails for one content row, one item at a time. It does this by chaining
 * AsyncTasks: each task handles one index, and its completion starts the task for the next index.
 * start() launches the chain at index 0 only when the list is non-empty and no chain is already
 * running. Each item either gets a local thumbnail file or a broken-image resource, and the
 * adapter is refreshed after every item.
 */
package com.mirovex.android.heartybit.ui.main;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.crosslist.ContentAdapter;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * This class is used to download content tumbnail one after another.<br>
 * <br>
 * Caution: You can call start() multiple times, but it will only run one
 * download task at a time.<br>
 */
class CrossListContentDownloader {

	private ContentAdapter mContentAdapter;
	/**
	 * The same list the adapter holds, so changes made to its ContentInfo entries show up on
	 * notifyDataSetChanged.
	 */
	private ArrayList<ContentInfo> mContentInfos;

	/**
	 * True only when the adapter gave a non-empty list. It is never reset, so start() can run the
	 * chain again after it ends.
	 */
	private boolean mReady = false;
	/**
	 * Guards against a second concurrent chain. It is cleared only when the chain walks past the
	 * last index.
	 */
	private boolean mRunning = false;

	private DataStore mDataStore;
	private ContentFileBox mContentFileBox;

	public CrossListContentDownloader(ContentAdapter adapter) {
		mDataStore = ContextTool.getInstance().getDataStore();
		mContentFileBox = ContextTool.getInstance().getContentFileBox();
		setSourceReference(adapter);
	}

	public void setSourceReference(ContentAdapter adapter) {
		mContentAdapter = adapter;

		if (mContentAdapter == null)
			return;

		// A null adapter leaves the previous list and ready state in place.
		mContentInfos = mContentAdapter.getContentInfos();

		if (mContentInfos != null && mContentInfos.size() > 0)
			mReady = true;
	}

	public boolean isReady() {
		return mReady;
	}

	public void start() {
		// Null when no adapter with a list was ever supplied.
		if (mContentInfos == null)
			throw new NullPointerException("Source cannnot reference to null.");

		if ( !mRunning & mReady) {
			mRunning = true;
			startTaskFrom(0);
		}
	}

	private void startTaskFrom(int index) {
		// With three items, tasks run for 0, 1 and 2; then startTaskFrom(3) ends the chain by
		// clearing mRunning.
		if (index >= 0 && index < mContentInfos.size()) {
			new SmallThumbAsyncTask().execute(index);
		}
		else
			mRunning = false;
	}

	class SmallThumbAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			int index = 0;

			try {
				index = params[0];

				ContentInfo cInfo = mContentInfos.get(index);
				Content c = mDataStore.getContent(cInfo.getId());
				File sf = mContentFileBox.getSmallThumbFile(c);

				// Downloads only when no small thumbnail exists on disk yet, so a second pass over
				// the list reuses files saved earlier.
				if (sf == null || !sf.exists()) {
					ContentStore cs = mDataStore.getContentStore(c.getCategory().getCategoryid());
					URL url = new URL(cInfo.getThumbPath());
					Bitmap smallBmp = Tooler.getInstance().getBitmapByURL(url);

					mContentFileBox.saveSmallThumb(c, c.getLink(), smallBmp);
					cs.createOrUpdate(c, 10);

					// get small file again
					sf = mContentFileBox.getSmallThumbFile(c);
				}

				if (sf != null && sf.exists()) {
					cInfo.setThumbSuccess(true);
					cInfo.setThumbPath(sf.getAbsolutePath());
				}
				else {
					cInfo.setNoThumbResource(R.drawable.ic_broken_image_small);
				}

			}
			catch (Exception e) {
				// Any failure leaves this item's ContentInfo unchanged, but the index is still
				// returned so the chain moves on.
				e.printStackTrace();
			}

			return index;
		}

		@Override
		protected void onPostExecute(Integer index) {
			// Runs on the UI thread, so the row redraws with the thumbnail path or fallback set in
			// the background.
			mContentAdapter.notifyDataSetChanged();

			// Start next download (if index is out of mContentInfos size, it
			// will stop automatically)
			startTaskFrom(index + 1);
		}

	}

}
