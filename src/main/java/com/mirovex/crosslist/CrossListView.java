/*
 * Extends CanShiftListView, so mostly horizontal drags are left to child views, and forwards data
 * and listener calls to one RowAdapter. The view owns a single ImageLoader that is handed to that
 * adapter and cleared by removeAllData. Calling show() installs the content click handler and
 * attaches the adapter; clicks then mark the item read and reach OnContentClickListener with the
 * ContentAdapter's id as sid and the item id as cid.
 */
package com.mirovex.crosslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirovex.crosslist.util.CrossItemClickListener;
import com.mirovex.crosslist.util.CrossViewWatcher;
import com.mirovex.crosslist.util.RowGetViewListener;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class CrossListView extends CanShiftListView {
    
	public final static String RIGHT_ICON = "RIGHT_ICON";
	
	// Interface PART -----------------------------------------------------------------------------
	/*** 單點時呼叫的Listener */
	public interface OnContentClickListener {
		/**
		 * Receives the clicked row's ContentAdapter id as sid and the clicked item's id as cid.
		 */
		public void OnContentClick(Long sid, Long cid);
	}
	// End Interface PART -------------------------------------------------------------------------
	
	// Private Field PART -------------------------------------------------------------------------
	private OnContentClickListener onContentClickListener;
	
	/**
	 * Field initializers run in textual order, so the loader exists before wrf and rowAdapter are
	 * built; the strong reference here keeps wrf.get() from returning null while this view lives.
	 */
	private ImageLoader imageLoader = new ImageLoader();
	private WeakReference<ImageLoader> wrf = new WeakReference<ImageLoader>(imageLoader);
	
	private RowAdapter rowAdapter = new RowAdapter(wrf.get());
	// End Private Field PART ---------------------------------------------------------------------
	
	/*** 預設建構式 */
	public CrossListView(Context context) {
		super(context);
	}

	public CrossListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CrossListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/*** 設定自訂層 id */
	public void setCustomLayout(int rowId, int contentId) {
		// Replaces the adapter with a new one, so handlers, watchers, listeners and flags set on
		// the old adapter are not carried over: call this before the other setters and before
		// show(). If show() already ran, the list keeps showing the old adapter until show() is
		// called again.
		rowAdapter = new RowAdapter(wrf.get(), rowId, contentId);
	}
	
	/*** 設定讀縮圖的Handler */
	public void setCreateBitmapHandler(CreateBitmapHandler createBitmapHandler) {
    	rowAdapter.setCreateBitmapHandler(createBitmapHandler);
    }
	
	/*** 設定監看事件 */
	public void setCrossViewWatcher(CrossViewWatcher crossViewWatcher) {
		rowAdapter.setCrossViewWatcher(crossViewWatcher);
	}
	
	// Public Method PART -------------------------------------------------------------------------
	/*** 設定點擊內容時的Listener */
	public void bindListeners() { 
		// Installs the same handler as show() but does not call setAdapter.
		rowAdapter.setCrossItemClickListener(new CrossItemClickListener() {
			@Override
			public void onItemClick(int rowPosition, View convertView, ViewGroup parentGroup, AdapterView<?> parent, View arg1, int position, long cid) {
				// parent is the AdapterView whose adapter is a ContentAdapter, and its id becomes
				// sid. setRead marks the item and redraws that list before the outside listener
				// runs; with no listener set, a click only marks the item read.
				ContentAdapter ca = (ContentAdapter) parent.getAdapter();
				long sid = ca.getId();
				
				ca.setRead(position, true);
				
				if(onContentClickListener != null) onContentClickListener.OnContentClick(sid, cid);
			}
		});
	}
	
	public void unbindListeners() {
		rowAdapter.setCrossItemClickListener(null);
	}
	
	/*** 設定點擊內容時的Listener並套用rowAdapter */
	public void show() {
		rowAdapter.setCrossItemClickListener(new CrossItemClickListener() {
			@Override
			public void onItemClick(int rowPosition, View convertView, ViewGroup parentGroup, AdapterView<?> parent, View arg1, int position, long cid) {
				ContentAdapter ca = (ContentAdapter) parent.getAdapter();
				long sid = ca.getId();
				
				ca.setRead(position, true);
				
				if(onContentClickListener != null) onContentClickListener.OnContentClick(sid, cid);
			}
		});
		// Attaches whichever adapter rowAdapter holds at this moment; a later setCustomLayout does
		// not reach the screen until show() runs again.
		this.setAdapter(rowAdapter);
	}
	
	public void notifyDataSetChanged() {
		rowAdapter.notifyDataSetChanged();
	}
	public void notifyContentSetChanged() {
		rowAdapter.notifyContentSetChanged();
	}
	
	/*** 取得rowAdapter */
	public RowAdapter getRowAdapter() {
		return rowAdapter;
	}
	
	public void notifyAllDataSetChanaged() {
		rowAdapter.notifyAllDataSetChanged();
	}
	
	/*** 新增資料 */
	public void add(Long sid, String showTitle, String... url) {
		rowAdapter.add(sid, showTitle, url);
	}
	
	/*** 新增資料 */
	public void add(Long sid, String showTitle, Collection<? extends String> curl) {
		rowAdapter.add(sid, showTitle, curl);
	}
	
	/*** 新增資料 */
	public void addContentInfos(Long sid, String showTitle, int typeRes, ContentInfo... cInfos) {
		rowAdapter.addConetntInfos(sid, showTitle, typeRes, cInfos);
	}
	
	/*** 新增資料 */
	public void addContentInfos(Long sid, String showTitle, int typeRes, Collection<? extends ContentInfo> cInfos) {
		rowAdapter.addConetntInfos(sid, showTitle, typeRes, cInfos);
	}
	
	/*** 重置資料 */
	public void setContentInfos(int pos, Collection<? extends ContentInfo> contentInfos) {
		rowAdapter.setContentInfos(pos, contentInfos);
	}
	
	/*** 重置資料 */
	public void setContentInfos(Long rowId, Collection<? extends ContentInfo> contentInfos) {
		rowAdapter.setContentInfos(rowId, contentInfos);
	}
	
	/*** 建立所有旗幟，for使用者應用時傳入參數或其他目的 */
	public void putFlag(int key, Object value) {
		rowAdapter.putFlag(key, value);
	}
	
	/*** 建立旗幟，for使用者應用時傳入參數或其他目的 */
	public void putFlag(Long rowId, int key, Object value) {
		rowAdapter.putFlag(rowId, key, value);
	}
	
	/*** 從指定Row增加狀態 */
    public void putAppend(int position, String... url) {
    	rowAdapter.putAppend(position, url);
    }
    
    /*** 從指定Row增加狀態 */
    public void putAppend(int position, Collection<? extends String> urlc) {
    	rowAdapter.putAppend(position, urlc);
    }
    
    /*** 移除指定資料 */
    public void remove(int position) {
    	rowAdapter.remove(position);
    }
    
    /*** 移除所有資料 */
    public void removeAllData() {
    	rowAdapter.removeAll();
    	// Unlike remove(position), this also calls enforceClearCache on the shared ImageLoader.
    	imageLoader.enforceClearCache();
    }
    // End Public Method PART ---------------------------------------------------------------------
    
    // Property PART ------------------------------------------------------------------------------
    /*** 設定單點擊處理事件 */
    public void setOnContentClickListener(OnContentClickListener listener) {
		onContentClickListener = listener;
	}
    
    public RowGetViewListener getRowGetViewListener() {
		return rowAdapter.getRowGetViewListener();
	}


	public void setRowGetViewListener(RowGetViewListener rowGetViewListener) {
		rowAdapter.setRowGetViewListener(rowGetViewListener);
	}
	
	/*** 取得圖片快取管理者 */
    public ImageLoader getImageLoader() {
    	// Returns the same loader as the imageLoader field; the weak reference can't be cleared
    	// while that field holds it.
    	return wrf.get();
    }
    
    public void setOnTypeViewClickListener(RowAdapter.OnTypeViewClickListener onTypeViewClickListener) {
    	rowAdapter.setOnTypeViewClickListener(onTypeViewClickListener);
    }

    public void setOnTypeViewLongClickListener(RowAdapter.OnTypeViewLongClickListener onTypeViewLongClickListener) {
    	rowAdapter.setOnTypeViewLongClickListener(onTypeViewLongClickListener);
    }
    // End Property PART --------------------------------------------------------------------------
}
