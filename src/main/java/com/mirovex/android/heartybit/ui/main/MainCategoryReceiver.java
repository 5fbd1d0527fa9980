/*
 * Runs the category (tag) refresh. A pull-to-refresh on the cross list, when the network is
 * connected, locks the gesture, unbinds the cross list's listeners and disables category
 * selection. It then clears the data store off the UI thread and starts a tag fetch with this
 * object as receiver. Received tags are saved one by one into the upper list's adapter, and on
 * success the first category is made current or the empty view is marked done. Success and failure
 * both end the refresh, release the lock and re-enable selection.
 */
package com.mirovex.android.heartybit.ui.main;

import android.os.AsyncTask;
import android.util.Log;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.server.channel.ChannelFetcher;
import com.mirovex.android.heartybit.tool.server.channel.SimpleReceiver;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryAdatper;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.bounceview.DefaultEmptyView;
import com.mirovex.bounceview.PullToRefreshBase;
import com.mirovex.crosslist.CrossListView;
import com.mirovex.nextep.backend.resp.TagRO;
import com.mirovex.tool.DialogKit;

import java.util.ArrayList;

public class MainCategoryReceiver extends SimpleReceiver {

	
	private UpperCategoryListView mUpperListView;
	private BounceCrossListView mBounceCrossListView;
	private CrossListView mCrossListView;
	private UpperCategoryAdatper mAdapter;

	private DataStore mDataStore;
	private ArrayList<Category> mData;
	
	public MainCategoryReceiver(UpperCategoryListView upperListView,
			BounceCrossListView bounceCrossListView) {
		super();
		this.mUpperListView = upperListView;
		this.mBounceCrossListView = bounceCrossListView;
		this.mCrossListView = (CrossListView) bounceCrossListView.getRefreshableView();
		// The adapter is cast from the list and filled in place, so the upper list must already
		// hold an UpperCategoryAdatper when this is constructed.
		this.mAdapter = (UpperCategoryAdatper) this.mUpperListView.getAdapter();
		this.mDataStore = ContextTool.getInstance().getDataStore();
		this.mData = new ArrayList<Category>();
		
		this.mBounceCrossListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull is ended at once with an alert, so nothing is locked and the
				// data store is not cleared.
				if( !ContextTool.getInstance().getNetWorkController().isConnected() ){
					DialogKit.showAlertDialog(mCrossListView.getContext(), R.string.connect_retry_alert, null);
					mBounceCrossListView.onRefreshComplete();
					return;
				}
				new RefreshTagAsyncTask().execute();
			}
		});
	}
	
	class RefreshTagAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			mBounceCrossListView.setPullToRefreshInterrupted(true);
			//中斷所有listeners的反應
			mCrossListView.unbindListeners();
			mUpperListView.setItemSelectionEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			//清空db
			mDataStore.clearAll();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs only after doInBackground returns, so the new fetch starts only
			// once the store has been cleared.
			ChannelFetcher mFetcher = new ChannelFetcher(mBounceCrossListView.getContext(), MainCategoryReceiver.this);
			mFetcher.edit().displayDialog(true);
			mFetcher.startFetchTags();
		}
	}
	
	@Override
	public void onTagReceivedInBackground(ArrayList<TagRO> tags) {
		// The same list object is cleared and refilled, so a second delivery replaces the
		// categories instead of appending duplicates; the loop index goes to saveToSqlite with
		// each tag, so tags [a, b] are saved with 0 and 1.
		mData.clear();
		for (int i = 0; i < tags.size(); i++) {
			TagRO tag = tags.get(i);
			Category c = DataHelper.getInstance().saveToSqlite(tag, i);
			mData.add(c);
		}
		
		this.mAdapter.setData(mData);
	}
	
	@Override
	public void onTagReceived(ArrayList<TagRO> tags) {
		// The adapter is set on the list again after setData filled it in
		// onTagReceivedInBackground.
		this.mUpperListView.setAdapter(mAdapter);
		if( mAdapter.getCount() > 0 ){
			this.mUpperListView.setCurrentIndex(0);
		}else{
			DefaultEmptyView emptyTextView = (DefaultEmptyView )this.mCrossListView.getEmptyView();
			emptyTextView.setLoadStatus(DefaultEmptyView.LoadStatus.done);
		}
		
		// These calls undo what onPreExecute locked and close the pull gesture.
		this.mBounceCrossListView.onRefreshComplete();
		this.mBounceCrossListView.setPullToRefreshInterrupted(false);
		this.mUpperListView.setItemSelectionEnabled(true);
	}

	@Override
	public void onReceiveFail(String errorMsg, Exception e) {
		// On failure the empty view leaves its loading state and the refresh locks are released.
		DefaultEmptyView emptyTextView = (DefaultEmptyView )this.mCrossListView.getEmptyView();
		emptyTextView.setLoadStatus(DefaultEmptyView.LoadStatus.done);
		this.mBounceCrossListView.onRefreshComplete();
		this.mBounceCrossListView.setPullToRefreshInterrupted(false);
		this.mUpperListView.setItemSelectionEnabled(true);
		
		Log.d(MainCategoryReceiver.class.getSimpleName(), "Something wrong! Possibly Internet connection broken or the server is down.");
	}

	
}
