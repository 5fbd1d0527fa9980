/*
 * Pull-to-refresh wrapper whose refreshable child is a ContentListView built in
 * createRefreshableView. The remaining public methods pass straight through to that inner list, so
 * callers can set up the list without reaching inside the wrapper. Scrolling stays enabled during
 * a refresh in every constructor.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ListView;

import com.mirovex.bounceview.PullToRefreshAdapterViewBase;
import com.mirovex.crosslist.CrossListView;
import com.mirovex.crosslist.RowAdapter;
import com.mirovex.crosslist.util.CrossViewWatcher;
import com.mirovex.crosslist.util.RowGetViewListener;
import com.mirovex.imageloader.ImageLoader;

import java.util.ArrayList;

public class BounceCrossListView extends
		PullToRefreshAdapterViewBase<ListView> {

	public BounceCrossListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);	
	}
	
	public BounceCrossListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);		
	}

	public BounceCrossListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);		
	}

	/**
	 * The inner list supplies the context-menu info, so menus opened on this wrapper describe the
	 * list item.
	 */
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((ContentListView) getRefreshableView()).getContextMenuInfo();
	}

	/**
	 * An explicit initializer like this one runs after the superclass constructor returns. A value
	 * assigned during super construction would therefore be reset, and getContentListView recovers
	 * it from getRefreshableView.
	 */
	private ContentListView contentListView = null;
	@Override
	protected final CrossListView createRefreshableView(Context context, AttributeSet attrs) {
		contentListView = new ContentListView(context, attrs);
		contentListView.setId(android.R.id.list);
		return contentListView;
	}
	
	private ContentListView getContentListView() {
		if (contentListView == null) {
			contentListView = (ContentListView)getRefreshableView();
		}
		return contentListView;
	}
	
	
	////////////////////////////////////
	// All Method for CrossListView
	// ===================================
	
	public void setOnContentClickListener(CrossListView.OnContentClickListener onContentClickListener) {
		getContentListView().setOnContentClickListener(onContentClickListener);
	}

	public void show() {
		getContentListView().show();
	}	
	
	public void showContents(ArrayList<ContentBundle> contentBundles) {
		getContentListView().showContents(contentBundles);
	}
	
	public void removeAllData() {
		getContentListView().removeAllData();
	}

	public void setCrossViewWatcher(CrossViewWatcher crossViewWatcher) {
		getContentListView().setCrossViewWatcher(crossViewWatcher);
	}

	/**
	 * The inner list's adapter is cast to RowAdapter, so the cast fails if a different adapter
	 * type has been set.
	 */
	public RowAdapter getRowAdapter() {
		return (RowAdapter)getContentListView().getAdapter();
	}	
	
	public RowGetViewListener getRowGetViewListener() {
		return getContentListView().getRowGetViewListener();
	}

	public void setRowGetViewListener(RowGetViewListener rowGetViewListener) {
		getContentListView().setRowGetViewListener(rowGetViewListener);
	}
	
	public ImageLoader getImageLoader() {
		return getContentListView().getImageLoader();
	}
	
	////////////////////////////////////
	// All Method for ContentListView
	// ===================================	
	
	public void setContentConvert(ContentListView.ContentConvert contentConvert) {
		getContentListView().setContentConvert(contentConvert);
	}	
	
	public void setTypeViewClickListener(RowAdapter.OnTypeViewClickListener onTypeViewClickListener) {
		getContentListView().setOnTypeViewClickListener(onTypeViewClickListener);
	}

	public void setTypeViewLongClickListner(RowAdapter.OnTypeViewLongClickListener onTypeViewLongClickListener) {
		getContentListView().setOnTypeViewLongClickListener(onTypeViewLongClickListener);
	}
}
