/*
 * Hosts the main screen, with a category strip above a pull-to-refresh cross list and a feedback
 * button. onCreateView finds the views and calls init, which wires the listeners and then starts a
 * tag fetch through a MainCategoryReceiver. Choosing a category reuses the same ChannelFetcher
 * with a new CrossListContentReceiver to load that category's channels from its RSS address. That
 * means refreshCrossListView relies on mFetcher, which is only created once
 * refreshUpperCategoryList gets past its network check.
 */
package com.mirovex.android.heartybit.ui.main;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.server.channel.ChannelFetcher;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.ViewBridge;
import com.mirovex.android.heartybit.ui.index.upperview.OnCategorySelectedListener;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.bounceview.DefaultEmptyView;
import com.mirovex.crosslist.CrossListView;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.Tooler;

public class MainFragment extends Fragment {
	
	private static MainFragment me;
	
	private ImageView mLogoImgView;
	private UpperCategoryListView mUpperCategoryListView;
	private BounceCrossListView mBounceCrossListView;
	private CrossListView mCrossListView;
	private ImageView mFeedbackImgView;
	private DefaultEmptyView mEmptyTextView;
	
	private MainCategoryReceiver mMainCategoryReceiver;
	private CrossListContentReceiver mCrossListContentReceiver;
	
	private ChannelFetcher mFetcher;
	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call, so
	 * its view fields are replaced whenever onCreateView runs again.
	 */
	public static MainFragment getInstance() {
		if (me == null) {
			me = new MainFragment();
		}
		return me;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.index_main_activity_main, container, false);
		
		this.mLogoImgView = (ImageView) rootView.findViewById(R.id.upper_logo);
		this.mUpperCategoryListView = (UpperCategoryListView) rootView.findViewById(R.id.upper_category);
		this.mBounceCrossListView = (BounceCrossListView) rootView.findViewById(R.id.main_cross_list_view);
		this.mFeedbackImgView = (ImageView) rootView.findViewById(R.id.feedback);
		this.mEmptyTextView = (DefaultEmptyView )rootView.findViewById(R.id.emptytext);
		this.mCrossListView = (CrossListView) mBounceCrossListView.getRefreshableView();
		
		init();
		
		return rootView;
	}
	
	private void init(){
		this.mUpperCategoryListView.init();
		
		// The empty view starts in loading state and stays so until the receiver, or the offline
		// branch below, marks it done.
		this.mEmptyTextView.setLoadStatus(DefaultEmptyView.LoadStatus.loading);
		this.mBounceCrossListView.setEmptyView(mEmptyTextView);
		
		this.mCrossListView.setCustomLayout(R.layout.index_main_activity_corsslist_row, R.layout.index_main_activity_corsslist_content);
		
		this.mUpperCategoryListView.setOnCategorySelectedListener(new OnCategorySelectedListener() {
			@Override
			public void onCategorySelected(Category category) {
				refreshCrossListView(category);
			}
		});
		
		this.mFeedbackImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedBack();
			}
		});
		
		// A content click passes the channel and content ids, with the activity, to a ViewBridge,
		// which performs the navigation.
		this.mCrossListView.setOnContentClickListener(new CrossListView.OnContentClickListener() {
			@Override
			public void OnContentClick(Long scId, Long contentId) {
				ViewBridge vb = new ViewBridge(getActivity(),scId,contentId);
				vb.cross();
			}
		});
		
		// Runs last, so the category selection listener is in place before any tags arrive.
		refreshUpperCategoryList();
	}
	
	private void refreshUpperCategoryList(){
		// Offline, a confirm dialog offers a retry that calls this method again, which shows the
		// dialog again if still offline. The empty view is marked done so it does not stay in
		// loading meanwhile.
		if( !ContextTool.getInstance().getNetWorkController().isConnected() ){
			DialogKit.showConfirmDialog(mCrossListView.getContext(), R.string.connect_retry_alert, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					refreshUpperCategoryList();
				}
			}, null);
			setEmptyViewLoadStatus(DefaultEmptyView.LoadStatus.done);
			return;
		}
		
		// Each successful call makes a new receiver and fetcher, replacing earlier ones; the
		// receiver's constructor also installs the pull-to-refresh listener.
		mMainCategoryReceiver = new MainCategoryReceiver(
				mUpperCategoryListView, mBounceCrossListView);
		mFetcher = new ChannelFetcher(getActivity(),
				mMainCategoryReceiver);
		mFetcher.edit().displayDialog(true);
		mFetcher.startFetchTags();
	}
	
	private void refreshCrossListView(final Category mainCategory) {
		// A selection made while a pull-to-refresh is running is ignored, so it cannot start a
		// channel load during the tag reload.
		if( !mBounceCrossListView.isRefreshing() ){
			setEmptyViewLoadStatus(DefaultEmptyView.LoadStatus.loading);
			if( !ContextTool.getInstance().getNetWorkController().isConnected() ){
				DialogKit.showConfirmDialog(mCrossListView.getContext(), R.string.connect_retry_alert, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						refreshCrossListView(mainCategory);
					}
				}, null);
				setEmptyViewLoadStatus(DefaultEmptyView.LoadStatus.done);
				return;
			}
			
			String rssUrl = mainCategory.getRss();
			
			// An earlier channel load is cancelled and its receiver interrupted before the fetcher
			// is pointed at the new receiver.
			if( mCrossListContentReceiver != null ){
				mFetcher.cancel();
				mCrossListContentReceiver.interrupt();
			}
			
			mCrossListContentReceiver = new CrossListContentReceiver(mCrossListView, mainCategory);
			mFetcher.setReceiver(mCrossListContentReceiver);
			// Channel loads run without the fetcher's dialog, unlike the tag fetch.
			mFetcher.edit().displayDialog(false);
			mFetcher.startFetchChannels(rssUrl);
		}
	}
	
	/**
	 * Reads the empty view back from the cross list, which is the one set in init.
	 */
	private void setEmptyViewLoadStatus( DefaultEmptyView.LoadStatus status ){
		DefaultEmptyView emptyTextView = (DefaultEmptyView )this.mCrossListView.getEmptyView();
		emptyTextView.setLoadStatus(status);
	}
	
	private void sendFeedBack(){
		Resources res = ContextTool.getInstance().getResources();
		
		String feedback_email = Tooler.getInstance().getProperty("Feedback_Email");
		
		String subject = res.getString(R.string.nt_contact_us);
		
		String app_version = ContextTool.getInstance().getPackageInfo().versionName;
		String os_version = String.valueOf( Build.VERSION.SDK_INT );
		// Joins manufacturer and device with a dash, giving the form maker-device.
		String device_name = new StringBuilder(String.valueOf(Build.MANUFACTURER)).append("-").append(Build.DEVICE).toString();
		
		// The user info line is formatted with the app version, SDK level and device name, then a
		// newline and the contact message follow.
		StringBuilder content = new StringBuilder(
				res.getString(R.string.nt_user_info, app_version, os_version, device_name));
		content.append("\n");
		
		content.append(res.getString( R.string.nt_contact_us_message));
		
		
		// The recipient comes from the Feedback_Email property, and the mail has no extra argument
		// beyond subject and body.
		ContextTool.getTool(getActivity()).intentToGmail(feedback_email, subject,
				content.toString(), null);
	}
}
