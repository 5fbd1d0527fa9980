/*
 * Builds a friend-list screen with a search field, a sort drawer and a Facebook login button, and
 * fills the list once a Facebook session opens. init inflates the layout and wires its parts:
 * typed text sets the adapter filter's search key, the name and birthday buttons set the filter's
 * sort type, and loading callbacks from the inner list switch the status of the empty view.
 * Session changes arrive through FacebookUtil's listener or are rechecked in onResume, and both go
 * to onSessionStateChange. That method either sets up the list through setupFB or clears it and
 * shows the login prompt again.
 */
package com.mirovex.android.heartybit.fb;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;
import com.mirovex.bounceview.DefaultEmptyView;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.MaskLayoutListener;

public class FbFriendView extends RelativeLayout implements TextWatcher, FbFriendListView.OnLoadingListener, View.OnClickListener  {
	private TextView searchTextView =null;
	private FacebookUtil util =null;
	private BounceFBListView listView =null;
	private LoginButton toggleButton=null;
	private OnClickListener onLoginClickListener=null;
	private OnCancelClickListener onCancelClickListener=null;
	/**
	 * A value of -1 means use the default: friend_view for the screen layout, and fb_friend_item
	 * for each row when the session opens.
	 */
	private int layoutResID =-1, itemResID=-1;
	private boolean openSort=true;


	public FbFriendView(Context context) {
		super(context);
		init();
	}
	
	 public FbFriendView(Context context, AttributeSet attrs){
		 super(context, attrs);  
		 init();
	 }
	 
	 public FbFriendView(Context context, FacebookUtil fbUtil, int layoutResID, int itemResID, boolean openSort) {
			super(context);
			this.util= fbUtil;
			this.openSort = openSort;
			this.layoutResID = layoutResID;
			this.itemResID = itemResID;
			// init runs last because it reads util, openSort and layoutResID, which are set above;
			// the other constructors leave these at their defaults.
			init();
		}
	 
	 private void init() {
		 // A FacebookUtil is created only when none was passed in, and the cast needs an Activity
		 // context or it throws ClassCastException.
		 if(util==null)
				util =new FacebookUtil((Activity) getContext());
		 
		 LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflating with this as root attaches the children to this layout, so the findViewById
		 // calls below can find them.
		 inflater.inflate((layoutResID==-1)? R.layout.friend_view:layoutResID, this);
		 
		 listView =(BounceFBListView) findViewById(R.id.userlist); 
		 listView.setEmptyView(findViewById(com.mirovex.android.heartybit.R.id.emptytext));
		
		 listView.getListView().setOnLoadingListener(this);
		 searchTextView=((TextView)findViewById(R.id.searchText));
		 searchTextView.addTextChangedListener(this);
		
		  // The sort button gets a click handler only when openSort is true, and its visibility is
		  // toggled only in that case too.
		  if(openSort) {
			 findViewById(R.id.sortButton).setOnClickListener(this);
		
		 }

		 findViewById(R.id.byName).setOnClickListener(this);
		 findViewById(R.id.byBirthday).setOnClickListener(this);
		 findViewById(R.id.cancel).setOnClickListener(this);
		 findViewById(R.id.fb_cancel).setOnClickListener(this);
		 findViewById(R.id.contentLayout).setOnTouchListener(new MaskLayoutListener());
		 
		 
		 
		 toggleButton=(LoginButton) findViewById(R.id.toggleButton);
		 toggleButton.setReadPermissions(FacebookUtil.BASIC_PERMISSION);	
		 toggleButton.setSessionStatusCallback(util.getSessionStatusCallback());
		 
		 // The login prompt stays in the empty view until a session opens.
		 setEmptyViewText(getResources().getString(R.string.fb_login_first));
		 util.setOnSessionStatusListener(new FacebookUtil.OnSessionStatusListener() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					try {
						// A NotLoginException from setupFB is printed and swallowed, so the
						// callback never throws it.
						onSessionStateChange(session);
					} catch (NotLoginException e) {
						e.printStackTrace();
					}
				}
			});
		 
		 util.setOnPublishFeedListener(new FacebookUtil.OnPublishFeedListener() {
			
			@Override
			public void success() {
				DialogKit.showAlertDialog(getContext(), R.string.published, null);
			}
			
			@Override
			public void failed(FacebookException e) {
				DialogKit.showAlertDialog(getContext(), R.string.pubFail, null);
			}
		});	
	 }
	
	 public void onResume(){
			try{
				Session session = Session.getActiveSession();
				// Only opened or closed sessions update the view; a session in any other state, or
				// no session at all, leaves it unchanged.
				if (session != null && (session.isOpened() || session.isClosed()) ) {
					onSessionStateChange(session); 
				} 
			}catch(Exception ex){
				ex.printStackTrace();
			}	
		}
	
	/**
	 * An opened session shows the sort button and loads the list with the row layout. A closed one
	 * hides the button, empties the list and restores the prompt.
	 */
	private void onSessionStateChange(Session session) throws NotLoginException {
		if (session.isOpened()) {
			 if(openSort) findViewById(R.id.sortButton).setVisibility(View.VISIBLE);
			 setupFB(util, (itemResID==-1)?R.layout.fb_friend_item :itemResID ); 
			
	    } else if (session.isClosed()) {
	    	if(openSort) findViewById(R.id.sortButton).setVisibility(View.GONE);
			 listView.clear();
			 setEmptyViewText(getResources().getString(R.string.fb_login_first));
	    }
	}
	
	public void setupFB(FacebookUtil fbUtil, int itemId) throws NotLoginException {
		// The function bar stays hidden until onLoaded shows it once data has arrived.
		findViewById(R.id.functionBar).setVisibility(View.GONE);
		util = fbUtil;
		listView.getListView().init(util, itemId);
	}
	
	public void setFbViewTitle(String title){
		((TextView)findViewById(R.id.fb_title)).setText(title);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {	
		// Any exception while applying the search key is printed and ignored, so typing does not
		// throw out of the watcher.
		try{
			FbFriendAdpter fa =listView.getListView().getAdapter();
			fa.getUserFilter().setSearchKey(s.toString());
			fa.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
        
	}
	
	@Override
	public void onLoading() {	
		setupEmptyView(DefaultEmptyView.LoadStatus.loading);
	}
	
	@Override
	public void onLoadEmpty() {
		setupEmptyView(DefaultEmptyView.LoadStatus.empty);
	}
	
	@Override
	public void onLoaded() {
		setupEmptyView(DefaultEmptyView.LoadStatus.done);
		findViewById(R.id.functionBar).setVisibility(View.VISIBLE);
	}
	
	public SortType getSortType(){
		return listView.getListView().getAdapter().getUserFilter().getSortType();	
	}
	
	/**
	 * Unlike afterTextChanged, exceptions from the adapter or filter are not caught here.
	 */
	public void setSortType(SortType  type){
		FbFriendAdpter fa =listView.getListView().getAdapter();
		fa.getUserFilter().setSortType(type);
		fa.notifyDataSetChanged();	
	}
	
	private void setupEmptyView(DefaultEmptyView.LoadStatus s) {
		View v=listView.getEmptyView();
		// Status and text changes reach the empty view only when it is a DefaultEmptyView; other
		// empty views are left alone.
		if(v instanceof DefaultEmptyView) {
			DefaultEmptyView dEmptyView= ((DefaultEmptyView)v);
			dEmptyView.setLoadStatus(s );	 	
		}
	}

	private void setEmptyViewText( CharSequence text) {
		View v=listView.getEmptyView();
		if(v instanceof DefaultEmptyView) {
			((DefaultEmptyView)v).setText(text);;	 	
		}
	}
	
	public View getListView(){
		return listView;
	}
	
	@Override
	public void onClick(View v) {
		// sortButton opens the drawer, and fb_cancel only forwards to the cancel listener. Every
		// other click closes the drawer, after byName or byBirthday has set the sort type.
		SlidingDrawer drawer =((SlidingDrawer)findViewById(R.id.SlidingDrawer));
		if(v.getId()==R.id.sortButton)
			drawer.animateOpen();
		else if(v.getId()==R.id.fb_cancel)
		{ 
			if(onCancelClickListener!=null)
				onCancelClickListener.onClick();
		
		} else {	
			if(v.getId()==R.id.byBirthday || v.getId()==R.id.byName)
				this.setSortType((v.getId()==R.id.byName)? SortType.NAME : SortType.BIRTHDAY );
			drawer.animateClose();
		}
	}
	
	
	public void setOnCancelClickListener(OnCancelClickListener l){
		onCancelClickListener =l;
	}
	
	 public  interface OnCancelClickListener {
		public void onClick();
	 }

	public OnClickListener getOnLoginClickListener() {
		return onLoginClickListener;
	}

	public void setOnLoginClickListener(OnClickListener onLoginClickListener) {
		this.onLoginClickListener = onLoginClickListener;
	}

	public UserObject getItem(int position) {
		return listView.getListView().getItem(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.getListView().setOnItemClickListener(listener);
	}

	public FacebookUtil getUtil() {
		return util;
	}
	
	
}
