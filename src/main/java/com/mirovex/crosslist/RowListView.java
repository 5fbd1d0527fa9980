/*
 * Row view of the cross list: it inflates a row layout with a title, a type icon, an empty-text
 * label and a horizontal list, and adds it as its only child. After each layout the horizontal
 * list's bound is set from its width and the empty state is refreshed. Its scroll listener trims
 * the adapter's cache around the visible range and stores the scroll offset back into the
 * ContentAdapter, which RowAdapter reads to restore it. These callbacks read the adapter without a
 * null check, so setAdapter has to come before layout or scrolling.
 */
package com.mirovex.crosslist;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirovex.crosslist.util.Configure;
import com.mirovex.crosslist.util.OnScrollListener;

public class RowListView extends LinearLayout {
	private View rootView;
	private TextView listTitle;
	private HorizontialListView listView;
	private ImageView view_type_icon;
	private TextView mEmptyViewTxt;
	private ProgressBar mEmptyViewPbar;
	/**
	 * Set by setProgressBar; while true and the adapter is empty, notifyEmptyView keeps the empty
	 * text hidden and leaves the progress bar as it is.
	 */
	private boolean isInProgress = false;
	private int defaultLayoutId = R.layout.main_below_super_list_item;
	
	public RowListView(Context context) {
		super(context);
		initUI(defaultLayoutId);
	}

	public RowListView(Context context,int resId) {
		super(context);
		initUI(resId);
	}
	
	public RowListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initUI(defaultLayoutId);
	}

	@SuppressWarnings("deprecation")
	private void initUI(int layoutId) {
		Configure.init(this);
		
		rootView = View.inflate(getContext(), layoutId, null);
		view_type_icon = (ImageView) rootView.findViewById(R.id.view_type_icon);
		listTitle = (TextView) rootView.findViewById(R.id.list_title);
		listView = (HorizontialListView) rootView.findViewById(R.id.listview);
		mEmptyViewTxt = (TextView) rootView.findViewById(R.id.emptytext);
		// Initial height only; RowAdapter.getView overwrites it with the rowHeight dimension on
		// every bind.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Configure.rowHeight));
		addView(rootView);
		initUIEvent();
	}
	private void initUIEvent() {
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs after every layout, so the bound follows changes to the list's width.
				listView.setBoundX(listView.getWidth());
				notifyEmptyView();
			}
		});
		
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(float distanceX, float distanceY, MotionEvent e1, MotionEvent e2, HorizontialListView view,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Evicts cached items two places outside the range, e.g. firstVisibleItem 5 and
				// visibleItemCount 4 drop positions 3 and 11.
				int preP = firstVisibleItem - 2;
				int nextP = firstVisibleItem + visibleItemCount + 2;
				
				ContentAdapter ca = (ContentAdapter) view.getAdapter();
				
				// Any exception is swallowed so a position past either end, such as a negative
				// preP near the start, does not stop the scroll handling.
				try {
					ca.removeCache(preP);
				} catch (Exception e) {}
				
				try {
					ca.removeCache(nextP);
				} catch (Exception e) {}
				
				((ContentAdapter) listView.getAdapter()).setScrollX(listView.getNextX());
			}
			
			@Override
			public void onBound(int boundX) {
				((ContentAdapter) listView.getAdapter()).setScrollX(boundX);
			}
			
		});
	}
	
	/**
	 * Each child must be an ImageView; its drawing-cache bitmap is recycled and its image cleared
	 * before it is removed.
	 */
	public void destroy() {
        // iterate backwards so removing a child does not skip the next one
        for (int i = listView.getChildCount() - 1; i >= 0; i--) {
            ImageView iv = (ImageView) listView.getChildAt(i);
            iv.getDrawingCache().recycle();
            iv.setImageBitmap(null);
            listView.removeView(iv);
        }
    }
	
	/**
	 * 依內容數量與是否載入中，切換空白提示文字與進度條的顯示
	 */
	private void notifyEmptyView() {
		// An empty adapter shows the text unless loading, and a non-empty one hides both. This
		// method only ever hides the progress bar; setProgressBar is what shows it.
		if (getAdapter().getCount() == 0) {
			if (isInProgress) {
				mEmptyViewTxt.setVisibility(View.GONE);
			}else {
				mEmptyViewTxt.setVisibility(View.VISIBLE);
			}
		} else {
			mEmptyViewTxt.setVisibility(View.GONE);
		}
		
		if (mEmptyViewPbar != null) {
			if (getAdapter().getCount() == 0) {
				if(!isInProgress){
					mEmptyViewPbar.setVisibility(View.GONE);
				}
			} else {
				mEmptyViewPbar.setVisibility(View.GONE);
			}
		}
	}
	
	public void setAdapter(ContentAdapter adapter){
		listView.setAdapter(adapter);
		notifyEmptyView();
	}
	
	public ContentAdapter getAdapter() {
		return (ContentAdapter) listView.getAdapter();
	}
	
	@Override
	public View getRootView() {
		return rootView;
	}
	
	public ImageView getTypeView() {
		return view_type_icon;
	}
	
	public TextView getListTitle() {
		return listTitle;
	}

	/**
	 * Set the display title.
	 * @param title
	 */
	public void setTitle(String title) {
		listTitle.setText(title);
	}
	
	/**
	 * 依自訂的圖示id，在渲染時會呼叫此方法。
	 * @param typeR
	 */
	public void setTypeIcon(int typeR) {
		view_type_icon.setImageResource(typeR);
	}
	/**
	 * Set empty view text
	 * @param text
	 */
	public void setEmptyViewText(CharSequence text) {
		if (!(mEmptyViewTxt == null || text == null)) {
			mEmptyViewTxt.setText(text);
		}
	}
	/**
	 * 依資源id找出進度條並顯示，同時隱藏空白提示文字
	 * @param resId
	 */
	public void setProgressBar(Integer resId) {
		// A null resId leaves everything as it is; an id missing from this row's layout clears
		// isInProgress but keeps any bar found earlier.
		if(resId != null){
			ProgressBar temp = (ProgressBar) rootView.findViewById(resId);
			if(temp != null){
				mEmptyViewPbar = temp;
				mEmptyViewPbar.setVisibility(View.VISIBLE);
				mEmptyViewTxt.setVisibility(View.GONE);
				isInProgress = true;
			}else{
				isInProgress = false;
			}
		}
	}

	public HorizontialListView getListView() {
		return listView;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the row height after a configuration change such as rotation.
		Configure.init(this);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Configure.rowHeight));
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 空白提示的文字物件
	 * @return TextView
	 */
	public TextView getEmptyViewTxt() {
		return mEmptyViewTxt;
	}
	
}
