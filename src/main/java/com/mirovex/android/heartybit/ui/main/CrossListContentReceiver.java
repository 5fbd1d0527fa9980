/*
 * Drives the main screen's cross list from channel fetches. First the sub-category channels of the
 * selected main category arrive. Each is saved and then shown as an empty row. Their contents are
 * then fetched one sub-category at a time. Each arrival fills its row, starts the thumbnail
 * downloader for it and asks for the next one. Every callback first checks a one-shot interrupt
 * flag. Any skipped foreground callback ends the chain, because the next fetch is requested only
 * from onContentReceived.
 */
package com.mirovex.android.heartybit.ui.main;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.server.channel.ChannelFetcher;
import com.mirovex.android.heartybit.tool.server.channel.SimpleReceiver;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.bounceview.DefaultEmptyView;
import com.mirovex.crosslist.ContentAdapter;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.crosslist.CrossListView;
import com.mirovex.crosslist.RowAdapter;
import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;
import com.mirovex.nextep.backend.resp.ThumbnailRO;

import java.util.ArrayList;

public class CrossListContentReceiver extends SimpleReceiver {

	private DataStore mDataStore;
	private CrossListView mCrossListView;
	private ChannelFetcher mFetcher;

	/**
	 * The sub-category whose contents are currently being fetched. Both content callbacks read it,
	 * so only one content fetch may be in flight.
	 */
	private Category mCurrentSubCategory;
	private Category mSelectedMainCategory;
	/**
	 * A queue of sub-categories still waiting for a content fetch. startFetchNextChannelContents
	 * consumes it from the front.
	 */
	private ArrayList<Category> mSubCategories;
	/**
	 * Built in the background callback and handed to the row adapter in the foreground callback
	 * for the same fetch.
	 */
	private ArrayList<ContentInfo> mContentInfos;
	private RowAdapter mRowAdapter;
	private boolean mInterrupt = false;

	public CrossListContentReceiver(CrossListView listView) {
		mCrossListView = listView;
		mRowAdapter = mCrossListView.getRowAdapter();
		mFetcher = new ChannelFetcher(mCrossListView.getContext());
		mDataStore = ContextTool.getInstance().getDataStore();
		mSubCategories = new ArrayList<Category>();
	}

	/**
	 * This constructor clears existing rows at once. The other one leaves the main category unset,
	 * so setMainCategory must be called before channels arrive, since saving sub-categories reads
	 * its id.
	 */
	public CrossListContentReceiver(CrossListView listView, Category mainCategory) {
		mCrossListView = listView;
		mRowAdapter = mCrossListView.getRowAdapter();

		// remove all rows
		mRowAdapter.removeAll();

		mFetcher = new ChannelFetcher(mCrossListView.getContext());
		mDataStore = ContextTool.getInstance().getDataStore();
		mSubCategories = new ArrayList<Category>();
		mSelectedMainCategory = mainCategory;
	}

	public void setMainCategory(Category mainCategory) {
		mSelectedMainCategory = mainCategory;
	}

	/**
	 * Interrupt current processing
	 */
	public synchronized void interrupt() {
		// Cancels the next callback that checks the flag (a skipped content background callback also
		// cancels its foreground one); checkInterrupt clears it, so later callbacks run as usual.
		mInterrupt = true;
	}

	@Override
	public void onChannelReceivedInBackground(ArrayList<RssChannelRO> list) {
		if (checkInterrupt())
			return;

		RssChannelRO ro;
		Category c;
		// Rebuilt on each channel list, so its order matches the row order built in
		// onChannelReceived.
		mSubCategories.clear();

		for (int i = 0; i < list.size(); i++) {
			ro = list.get(i);
			// The loop index becomes the sub-category's stored order.
			c = DataHelper.getInstance().saveToSqlite(ro, mSelectedMainCategory, i);
			mSubCategories.add(c);
		}
	}

	@Override
	public void onChannelReceived(ArrayList<RssChannelRO> list) {
		if (checkInterrupt())
			return;

		mRowAdapter.removeAll();

		for (Category subCategory : mSubCategories) {
			long id = subCategory.getCategoryid();
			String name = subCategory.getName();

			// Each row starts empty and is keyed by the sub-category id, which is how
			// onContentReceived finds it later.
			mRowAdapter.addContentAdapter(id, name, -1, new ArrayList<ContentInfo>());
		}

		// Set layout animation for API 11 or above.
		if (GlobalMethod.getInstance().isAPIGreaterThan10())
			mCrossListView.setLayoutAnimation(GlobalMethod.getInstance().getListAnim());

		// Marks the rows as loading until each row's contents arrive and replace the flag with the
		// done text.
		mRowAdapter.putFlag(1, mCrossListView.getContext().getString(DefaultEmptyView.LoadStatus.loading.getStatusResId()));

		mCrossListView.setAdapter(mRowAdapter);
		setEmptyViewLoadStatus(DefaultEmptyView.LoadStatus.done);
		// Starts the sequential chain of content fetches. Later links are started from
		// onContentReceived.
		startFetchNextChannelContents();
	}

	private void startFetchNextChannelContents() {
		// An empty queue ends the chain.
		if (mSubCategories.size() > 0) {
			mCurrentSubCategory = mSubCategories.remove(0);
			String rssUrl = mCurrentSubCategory.getRss();

			// When use startFetchChannels() or startFetchContents(), make sure
			// to set the receiver.
			mFetcher.setReceiver(CrossListContentReceiver.this);
			// Hides the progress dialog because several fetches run one after another behind the
			// visible list.
			mFetcher.edit().displayDialog(false);
			mFetcher.startFetchContents(rssUrl);
		}
	}

	@Override
	public void onContentReceivedInBackground(ArrayList<RssChannelContentRO> list) {
		if (checkInterrupt()) {
			// Keep the flag set so the matching onContentReceived is skipped too.
			interrupt();
			return;
		}

		mContentInfos = new ArrayList<ContentInfo>();

		for (int i = 0; i < list.size(); i++) {
			try {
				RssChannelContentRO ro = list.get(i);
				Content c = DataHelper.getInstance().saveToSqlite(ro, mCurrentSubCategory, i);
				ThumbnailRO tro = ro.optThumbnailRO();

				ContentInfo info = new ContentInfo();

				info.setId(c.getContentid());
				info.setName(c.getName());
				info.setNoThumbResource(R.drawable.loading);
				// Holds the remote thumbnail URL until the downloader replaces it with a local
				// file path.
				info.setThumbPath(tro.optPossibleSmallThumb());
				info.setThumbSuccess(false);

				mContentInfos.add(info);
			}
			catch (Exception e) {
				// Any item whose save or mapping throws is left out of the row.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onContentReceived(ArrayList<RssChannelContentRO> list) {
		if (checkInterrupt())
			return;

		long id = mCurrentSubCategory.getCategoryid();

		mRowAdapter.setContentInfos(id, mContentInfos);
		mRowAdapter.putFlag(id, 1, mCrossListView.getContext().getString(DefaultEmptyView.LoadStatus.done.getStatusResId()));
		mCrossListView.bindListeners();

		// Start download small thumbnails.
		ContentAdapter contentAdapter = mRowAdapter.getContentAdapterById(id);
		// A fresh downloader runs for each row, so thumbnails for several rows can load while
		// later rows are still being fetched.
		CrossListContentDownloader downloader = new CrossListContentDownloader(contentAdapter);

		downloader.start();

		// Requested only after this row is bound, which keeps fetches strictly one at a time.
		startFetchNextChannelContents();
	}

	/**
	 * Check interrupt flag. If interrupt is detected, reset the detector.
	 * 
	 * @return true if interrupt detected, otherwise false.
	 */
	private synchronized boolean checkInterrupt() {
		if (mInterrupt) {
			mInterrupt = false;
			return true;
		}
		else {
			return false;
		}

	}

	private void setEmptyViewLoadStatus(DefaultEmptyView.LoadStatus status) {
		// Assumes the list's empty view is a DefaultEmptyView; otherwise the cast throws.
		DefaultEmptyView emptyTextView = (DefaultEmptyView) mCrossListView.getEmptyView();

		emptyTextView.setLoadStatus(status);
	}
}
