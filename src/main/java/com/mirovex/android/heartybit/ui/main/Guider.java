/*
 * Resolves a link that carries main category, sub-category and content ids into a content view,
 * and falls back to MainActivity whenever that is not possible. isReady() parses the ids from the
 * intent data. guide() then loads all three from the local store. startNextMove() fetches whatever
 * is still missing in order: tags for the main category, channels for the sub-category, then
 * contents. The receiver callbacks store what they find and call startNextMove() again, until the
 * content opens after a short delay or the flow gives up.
 */
package com.mirovex.android.heartybit.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.server.channel.ChannelFetcher;
import com.mirovex.android.heartybit.tool.server.channel.SimpleReceiver;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.ui.index.ViewBridge;
import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;
import com.mirovex.nextep.backend.resp.TagRO;

import java.util.ArrayList;

public class Guider {

	public static final String MAIN_CATEGORY_ID_KEY = "mainCategoryId";
	public static final String SUB_CATEGORY_ID_KEY = "subCategoryId";
	public static final String CONTENT_ID_KEY = "contentId";

	private Intent mIntent;
	private DataStore mDataStore;
	private ChannelFetcher mFetcher;
	private Context mContext;

	/**
	 * Filled either from the store or by the receiver callbacks. startNextMove decides the next
	 * step from which ones are still null.
	 */
	private Category mMainCateogry;
	private Category mSubCateogry;
	private Content mContent;

	private Long mMainCatId;
	private Long mSubCatId;
	private Long mContentId;

	private boolean mReady = false;
	/**
	 * Set only when the content list did not contain the requested content (or no sub-category was
	 * known). Once set, every branch of startNextMove falls through to MainActivity.
	 */
	private boolean mDone = false;

	public Guider(Activity activity) {
		mIntent = activity.getIntent();
		mContext = activity;
		mDataStore = ContextTool.getInstance().getDataStore();
		mFetcher = new ChannelFetcher(activity, new GuideReceiver());
		mFetcher.edit().displayDialog(true);
	}

	public boolean isReady() {
		// Parses on every call, so isReady must be called before guide for mReady to reflect the
		// intent.
		parse();

		return mReady;
	}

	public void guide() {
		if (!mReady) {
			Log.d(Guider.class.getSimpleName(), "Guider is not ready to execute guide().");
			startMainActivity();
		}
		else if (mDone) {
			Log.d(Guider.class.getSimpleName(), "Guider can only executes guide() once.");
			startMainActivity();
		}
		else {
			new GetDataAsyncTask().execute();
		}

	}

	private void parse() {
		try {
			mIntent.getScheme();

			Uri uri = mIntent.getData();

			if (uri != null) {
				/**
				 * Here we do some tricks to handle amp;
				 * 
				 * We assume every "&amp;" came from encoding "&", so every
				 * "&amp;" is taken to mean "&".
				 */
				uri = Uri.parse(uri.toString().replace("amp;", "&"));

				String contentId = uri.getQueryParameter(CONTENT_ID_KEY);
				mContentId = Long.valueOf(contentId);

				String subcatId = uri.getQueryParameter(SUB_CATEGORY_ID_KEY);
				mSubCatId = Long.valueOf(subcatId);

				String maincatId = uri.getQueryParameter(MAIN_CATEGORY_ID_KEY);
				mMainCatId = Long.valueOf(maincatId);

				// Reached only when all three ids parse. A missing parameter makes Long.valueOf
				// throw, and mReady stays false.
				mReady = true;
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startNextMove() {

		try {
			if (mContent != null && !mDone) // everything is prepared.
			{
				// Opens the content after 1000 ms and closes this activity instead of going to
				// MainActivity.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ViewBridge vb = new ViewBridge(mContext, mContent);
						vb.cross();
						((Activity) mContext).finish();
						
					}
				}, 1000);
			}
			else if (mMainCateogry == null && !mDone) // no main ctegory got
														// yet.
			{
				mFetcher.startFetchTags();
			}
			else if (mSubCateogry == null && !mDone) // no sub ctegory got
														// yet.
			{
				// A main category must have no parent; one that has a parent is rejected.
				if (mMainCateogry.getCategory() == null) // make sure what we
															// have it valid.
				{
					mFetcher.startFetchChannels(mMainCateogry.getRss());
				}
				else {
					throw new IllegalArgumentException("Invalid main category id detected.");
				}
			}
			else if (mContent == null && !mDone) {
				// A sub-category must have a parent.
				if (mSubCateogry.getCategory() != null) // make sure what we
														// have it valid.
				{
					mFetcher.startFetchContents(mSubCateogry.getRss());
				}
				else {
					throw new IllegalArgumentException("Invalid sub category id detected.");
				}
			}
			else {
				startMainActivity();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure in the chain, including the two invalid-id checks, ends on MainActivity.
			startMainActivity();
		}

	}

	private void startMainActivity() {
		Activity a = (Activity) mContext;
		Intent i = new Intent(mContext, MainActivity.class);

		a.startActivity(i);
		a.finish();
	}

	private class GetDataAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Ids not found in the store leave the fields null, which makes startNextMove
				// fetch them from the server.
				mMainCateogry = mDataStore.get(mMainCatId);
				mSubCateogry = mDataStore.getSubCategory(mSubCatId);
				mContent = mDataStore.getContent(mContentId);
			}
			catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			startNextMove();
		}
	}

	private class GuideReceiver extends SimpleReceiver {

		@Override
		public void onTagReceivedInBackground(ArrayList<TagRO> tags) {
			for (int i = 0; i < tags.size(); i++) {
				TagRO tag = tags.get(i);

				// Only the tag matching the requested id is saved; its position in the list
				// becomes its order.
				if (tag.optId().equals(mMainCatId)) {
					mMainCateogry = DataHelper.getInstance().saveToSqlite(tag, i);

					return;
				}
			}
		}

		@Override
		public void onTagReceived(ArrayList<TagRO> tags) {
			if (mMainCateogry != null)
				startNextMove();
			else
				startMainActivity();
		}

		@Override
		public void onChannelReceivedInBackground(ArrayList<RssChannelRO> list) {
			// Nothing is searched without a main category, so onChannelReceived then falls back to
			// MainActivity.
			if (mMainCateogry == null)
				return;

			for (int i = 0; i < list.size(); i++) {
				RssChannelRO ro = list.get(i);

				if (ro.optId().equals(mSubCatId)) {
					mSubCateogry = DataHelper.getInstance().saveToSqlite(ro, mMainCateogry, i);

					return;
				}
			}
		}

		@Override
		public void onChannelReceived(ArrayList<RssChannelRO> list) {
			if (mSubCateogry != null)
				startNextMove();
			else
				startMainActivity();
		}

		@Override
		public void onContentReceivedInBackground(ArrayList<RssChannelContentRO> list) {
			if (mSubCateogry != null) {
				for (int i = 0; i < list.size(); i++) {
					try {
						RssChannelContentRO ro = list.get(i);
						// Every content up to the match is saved, not only the requested one.
						Content c = DataHelper.getInstance().saveToSqlite(ro, mSubCateogry, i);

						if (ro.optId().equals(mContentId)) {
							mContent = c;

							// Returning here skips mDone, so startNextMove opens the content.
							return;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Example: five contents with no match leaves mContent null and mDone true, and
			// onContentReceived then leads to MainActivity.
			mDone = true;
		}

		@Override
		public void onContentReceived(ArrayList<RssChannelContentRO> list) {
			startNextMove();

		}

		@Override
		public void onReceiveFail(String message, Exception e) {
			startMainActivity();
		}
	}

}
