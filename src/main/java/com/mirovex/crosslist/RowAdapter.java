/*
 * Backs a vertical list where each row is a RowListView showing one ContentAdapter, that row's
 * horizontal content, held in rowArray in row order. getView reuses or creates a row view, binds
 * the row's adapter, title, type icon, progress bar and empty text, and sets click, long-click,
 * item-click and scroll-edge callbacks that pass the row position on to listeners stored here. The
 * add, set, put and remove methods edit rowArray, and many then call notifyDataSetChanged so the
 * outer list redraws. ContentAdapters built here receive this adapter's content layout, bitmap
 * handler and image loader.
 */
package com.mirovex.crosslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mirovex.crosslist.util.CrossItemClickListener;
import com.mirovex.crosslist.util.CrossViewWatcher;
import com.mirovex.crosslist.util.RowGetViewListener;
import com.mirovex.crosslist.util.ViewWatcher;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

public class RowAdapter extends BaseAdapter {
	
	/**
	 * Optional; when null, clicks on the type icon or title do nothing, and a long click is not
	 * consumed.
	 */
	private OnTypeViewClickListener tvc;
	private OnTypeViewLongClickListener tvlc;
	
	/**
	 * Index equals row position. setContentAdapters replaces it, and getContentAdapters and
	 * getRowArray return this same list, so callers who change it must notify themselves.
	 */
	private ArrayList<ContentAdapter> rowArray = new ArrayList<ContentAdapter>();
	private CrossItemClickListener crossItemClickListener = null;
	private RowGetViewListener rowGetViewListener = null;
	private CrossViewWatcher mCrossViewWatcher;
	/**
	 * Read only when a ContentAdapter is constructed here, so setting it later affects only rows
	 * built afterwards.
	 */
	private CreateBitmapHandler createBitmapHandler = null;
	private ImageLoader imageLoader = null;
	
	/**
	 * Layout for the row views that getView creates; contentLayoutId goes to each ContentAdapter
	 * built by this class.
	 */
	private int rowLayoutId;
	private int contentLayoutId;
	
	/**
	 * Stored as the row view's tag and pointing back to that same view, so a recycled convertView
	 * yields its RowListView.
	 */
	static class ViewHolder{
		public RowListView rlv = null;
	}
	
	/**
	 * Uses the library's default row and content layouts.
	 */
	public RowAdapter(ImageLoader imageLoader){ 
		this.imageLoader = imageLoader;
		this.rowLayoutId = R.layout.main_below_super_list_item;
		this.contentLayoutId = R.layout.content_item;
	}
	
	/**
	 * The row layout must contain the ids RowListView looks up, above all the horizontal list,
	 * which RowListView uses as soon as it is built.
	 */
	public RowAdapter(ImageLoader imageLoader,int rowLayoutId, int contentLayoutId){ 
		this.imageLoader = imageLoader;
		this.rowLayoutId = rowLayoutId;
		this.contentLayoutId = contentLayoutId;
	}
	@Override
	public int getCount() {
		return rowArray.size();
	}

	@Override
	public Object getItem(int position) {
		return rowArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return rowArray.get(position).getId();
	}
	
	@Override
	public View getView(final int rowPosition, View convertView, final ViewGroup parentGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = new RowListView(parentGroup.getContext(),rowLayoutId);
			holder = new ViewHolder();
			holder.rlv = (RowListView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RowListView rlv = holder.rlv;
		
		// Read on every bind; it replaces the height RowListView gave itself from Configure when
		// it was built.
		int rowHeight =  (int)parentGroup.getContext().getResources().getDimension(R.dimen.rowHeight);
		
		rlv.getLayoutParams().height = rowHeight;
		
		ContentAdapter cAdapter = rowArray.get(rowPosition);
		
		// Final copy so the listener can capture it; clicks report the id of the adapter bound in
		// this call, not of whatever row the view shows later.
		final ContentAdapter cAdapter2 = cAdapter;
		View.OnClickListener ocl = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if( tvc != null){
					tvc.typeViewClick(cAdapter2.getId());
					// Redraws all rows after the listener has run, since it may have changed row
					// data.
					notifyDataSetChanged();
				}
			}
		};
		rlv.getTypeView().setOnClickListener(ocl);
		rlv.getListTitle().setOnClickListener(ocl);
		
		final ContentAdapter cAdapter3 = cAdapter;
		View.OnLongClickListener olcl = new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				if( tvlc != null){
					tvlc.typeViewLongClick(cAdapter3.getId());
					notifyDataSetChanged();
					// Returning true consumes the long press, so the short click does not also
					// fire; with no listener the click still does.
					return true;
				}
				return false;
			}
		};
		rlv.getTypeView().setOnLongClickListener(olcl);
		rlv.getListTitle().setOnLongClickListener(olcl);
		
		// Saved horizontal offset of this row, applied below with setNextX so a row keeps its
		// scroll position when its view is reused for it.
		int scorllX = cAdapter.getScrollX();
		rlv.setAdapter(cAdapter);
		rlv.setTitle(cAdapter.getShowName());
		// flag 3: progress bar resource id, flag 1: empty view text
		rlv.setProgressBar(cAdapter.getFlagInt(3));
		rlv.setEmptyViewText(cAdapter.getFlagString(1));
		
		int typeR = cAdapter.getTypeRes();
		// -1 means no type icon. A reused view then has its previous icon cleared.
		if( typeR != -1) rlv.setTypeIcon(typeR);
		else rlv.setTypeIcon(0);
		
		// Passes a tap on an item inside the horizontal list on, together with the row position,
		// the row view and the outer list.
		rlv.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if( crossItemClickListener != null){
					crossItemClickListener.onItemClick(rowPosition, rlv, parentGroup, parent, view, position, id);
				}
				
			}
			
		});
		
		// Reports reaching an edge of the horizontal scroll; returns false when no
		// CrossViewWatcher is set.
		rlv.getListView().setViewWatcher(new ViewWatcher(){
			@Override
			public boolean onScrollEdgeReached(int scrollerState) {
				if(mCrossViewWatcher != null){
					return mCrossViewWatcher.onScrollEdgeReached(rowPosition, rlv,scrollerState, parentGroup);
				}
				return false;
			}	
		});
		
		rlv.getListView().setNextX( scorllX );
		
		// Runs last, so the listener sees and can adjust the fully bound row view.
		if(rowGetViewListener != null){
			rowGetViewListener.onGetView(convertView, rlv, cAdapter, rowPosition);
		}
		return convertView;
	}
	
	public void setOnTypeViewClickListener(OnTypeViewClickListener listener){
		this.tvc = listener;
	}
	
	public void setOnTypeViewLongClickListener(OnTypeViewLongClickListener listener){
		this.tvlc = listener;
	}
	
	public interface OnTypeViewClickListener {
		public void typeViewClick(Long rowID);
	}
	
	public interface OnTypeViewLongClickListener {
		public void typeViewLongClick(Long aRowID);
	}
	
	/**
	 * Asks each row's own adapter to redraw its items without rebuilding the outer rows.
	 */
	public void notifyContentSetChanged(){
		for(ContentAdapter cAdapter : rowArray){
			cAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 呼叫此方法可重新建立每一行的標題、項目
	 */
	public void notifyAllDataSetChanged(){
		// Outer rows first, then the items inside each row.
		notifyDataSetChanged();
		notifyContentSetChanged();
	}
	
	/**
	 * 為此Row建立一個標題、項目，並加入到行清單的最後
	 * @param id
	 * @param showTitle
	 * @param typeRes
	 * @param contentInfos
	 */
	public void addContentAdapter(Long id, String showTitle, int typeRes, Collection<? extends ContentInfo> contentInfos){
		// Does not notify, so several rows can be added before one refresh;
		// addAndNotifyContentAdapter adds that call.
		ContentAdapter cAdapter = new ContentAdapter(id,showTitle,typeRes,contentLayoutId,createBitmapHandler,imageLoader);
		cAdapter.addContentInfos(contentInfos);	
		rowArray.add(cAdapter);
	}
	/**
	 * 為此Row建立一個標題、項目，並加入到行清單的最後，再通知更新
	 * @param id
	 * @param title
	 * @param typeRid
	 * @param cInfos
	 */
	public void addAndNotifyContentAdapter(Long id, String title, int typeRid, Collection<? extends ContentInfo> cInfos){
		addContentAdapter(id,title,typeRid,cInfos);
		notifyDataSetChanged();
	}
	
	/**
	 * Adds a caller-built adapter as is, so its content layout and loaders are the caller's.
	 */
	public void addContentAdapter(ContentAdapter anAdapter){
		rowArray.add(anAdapter);
		notifyDataSetChanged();
	}
	/**
	 * 直接取代位在此Row的內容
	 * @param rowPosition
	 * @param cAdapter
	 */
	public void setContentAdapter(int rowPosition, ContentAdapter cAdapter){
		// ArrayList.set never grows the list, so rowPosition must name an existing row or an
		// IndexOutOfBoundsException is thrown.
		rowArray.set(rowPosition, cAdapter);
		cAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
		
	}
	/**
	 * 使用此方法可直接取代位在此Row的內容
	 * @param rowPosition
	 * @param cAdapter
	 */
	public void setAndNotifyContentAdapter(int rowPosition, ContentAdapter cAdapter){
		// Takes the same steps as setContentAdapter with a ready adapter.
		rowArray.set(rowPosition, cAdapter);
		cAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
		
	}
	
	/**
	 * Builds the replacement like addContentAdapter and makes no notify call;
	 * setAndNotifyContentAdapter adds one.
	 */
	public void setContentAdapter(int rowPosition, Long id, String title, int typeRid, Collection<? extends ContentInfo> cInfos){
		ContentAdapter cAdapter = new ContentAdapter(id,title,typeRid,contentLayoutId,createBitmapHandler,imageLoader);
		cAdapter.addContentInfos(cInfos);	
		rowArray.set(rowPosition, cAdapter);
	}
	
	/**
	 * 使用此方法可直接取代位在此Row的內容
	 * @param rowPosition
	 * @param id
	 * @param title
	 * @param typeRid
	 * @param cInfos
	 */
	public void setAndNotifyContentAdapter(int rowPosition, Long id, String title, int typeRid, Collection<? extends ContentInfo> cInfos){
		setContentAdapter(rowPosition,id,title,typeRid,cInfos);
		notifyDataSetChanged();
		
	}
	
	public void setContentAdapters(ArrayList<ContentAdapter> rowArray){
		// Keeps the caller's list itself, so later changes to that list change the rows shown.
		this.rowArray = rowArray;
		notifyAllDataSetChanged();
	}
	
	public ContentAdapter getContentAdapter(int rowPosition){
		return rowArray.get(rowPosition);
	}
	
	/**
	 * Linear search; the long is boxed to Long so equals compares values. Returns null when no row
	 * matches.
	 */
	public ContentAdapter getContentAdapterById(long id){
		for(ContentAdapter ca : rowArray){
			if(ca.getId().equals(id))
				return ca;
		}
		return null;
	}
	
	public ArrayList<ContentAdapter> getContentAdapters(){
		return rowArray;
	}
	
	/**
	 * 取代此Row原本的內容。
	 * @param rowPosition 
	 * @param contentInfos
	 */
	public void setContentInfos(int rowPosition, Collection<? extends ContentInfo> contentInfos){
		// No notify here; any redraw is left to the row's ContentAdapter.
		ContentAdapter cAdapter = rowArray.get(rowPosition);
		cAdapter.setContentInfos(contentInfos);
	}
	
	/**
	 * 根據此Row的Id來取代其原本的內容。
	 * @param id
	 * @param contentInfos
	 */
	public void setContentInfos(Long id, Collection<? extends ContentInfo> contentInfos){
		// Only the first row with a matching id is changed; nothing happens when none matches.
		for(ContentAdapter ca : rowArray){
			if( ca.getId().equals(id)){
				ca.setContentInfos(contentInfos);
				break;
			}
		}
	}
	/**
	 * 將所有Row的內容建上flag
	 * @param key
	 * @param flag
	 */
	public void putFlag(int key, Object flag){
		// getView reads flags while binding, so the notify below redraws rows with the new values.
		for(ContentAdapter ca : rowArray){
			ca.putFlag(key, flag);
		}
		notifyDataSetChanged();
	}
	/**
	 * 建上flag
	 * @param id
	 * @param key
	 * @param flag
	 */
	public void putFlag(Long id ,int key, Object flag){
		// Notifies only when a row with that id is found.
		for(ContentAdapter ca : rowArray){
			if( ca.getId().equals(id)){
				ca.putFlag(key, flag);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void remove(int position){
		rowArray.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 刪除掉所有的行資料，並清除緩衝。
	 */
	public void removeAll(){
		// Caches are cleared while the rows still exist, before the list is emptied; the notify is
		// sent even when there were no rows.
		if(rowArray.size() > 0){
			clearCache();
			rowArray.clear();
		}
		notifyDataSetChanged();
		
	}
	
	/**
	 * 取得滑動清單的點選監聽器。
	 * @return Cross item click listener {@link CrossItemClickListener}
	 */
	public CrossItemClickListener getCrossItemClickListener() {
		return crossItemClickListener;
	}
	/**
	 * 設定對滑動清單的點選監聽器。
	 * <br>見{@link CrossItemClickListener}
	 * @param crossItemClickListener 
	 */
	public void setCrossItemClickListener(CrossItemClickListener crossItemClickListener) {
		this.crossItemClickListener = crossItemClickListener;
	}
	
	public void setCrossViewWatcher(CrossViewWatcher aCrossViewWatcher){
		this.mCrossViewWatcher = aCrossViewWatcher;
	}
	
	public CrossViewWatcher getCrossViewWatcher(){
		return mCrossViewWatcher;
	}
	
	public CreateBitmapHandler getCreateBitmapHandler() {
		return createBitmapHandler;
	}
	/**
	 * 若可以自行設定將檔案(如Gif) 變成一Bitmap，則可透過此方法設定你自定義的產生Bitmap類別
	 * @param createBitmapHandler
	 */
	public void setCreateBitmapHandler(CreateBitmapHandler createBitmapHandler) {
		this.createBitmapHandler = createBitmapHandler;
	}
	/**
	 * removeAll calls this before dropping the rows.
	 */
	public void clearCache() {
		for(ContentAdapter ca : rowArray){
			ca.removeCache();
		}
	}
	
	public RowGetViewListener getRowGetViewListener() {
		return rowGetViewListener;
	}
	public void setRowGetViewListener(RowGetViewListener rowGetViewListener) {
		this.rowGetViewListener = rowGetViewListener;
	}
	
	public void add(Long id,String showName,String... urls){
		// Rows built from URLs get type resource -1 and so no type icon.
		ContentAdapter ca = new ContentAdapter(id,showName, -1, contentLayoutId,createBitmapHandler,imageLoader);
		ca.add(urls);
		rowArray.add(ca);
		notifyDataSetChanged();
	}
	
	public void add(Long id,String showName,Collection<? extends String> curl){
		ContentAdapter ca = new ContentAdapter(id,showName, -1, contentLayoutId,createBitmapHandler,imageLoader);
		ca.add(curl);
		rowArray.add(ca);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to an existing row; rowPosition must be in range.
	 */
	public void putAppend(int rowPosition,String... url){
		ContentAdapter ca = getContentAdapter(rowPosition);
		ca.add(url);
		notifyDataSetChanged();
	}
	
	public void putAppend(int rowPosition,Collection<? extends String> urlc){
		ContentAdapter ca = getContentAdapter(rowPosition);
		ca.add(urlc);
		notifyDataSetChanged();
	}
	
	public ArrayList<ContentAdapter> getRowArray() {
		return rowArray;
	}
	
	/**
	 * Like addContentAdapter with a type icon, but notifies at once.
	 */
	public void addConetntInfos(Long id, String showName, int typeRid, Collection<? extends ContentInfo> cInfos){
		ContentAdapter ca = new ContentAdapter(id,showName, typeRid, contentLayoutId,createBitmapHandler,imageLoader);
		ca.addContentInfos(cInfos);
		rowArray.add(ca);
		notifyDataSetChanged();
	}
	
	public void addConetntInfos(Long id, String showName, int typeRid, ContentInfo... cInfos){
		ContentAdapter ca = new ContentAdapter(id,showName, typeRid, contentLayoutId,createBitmapHandler,imageLoader);
		ca.addContentInfos(cInfos);
		rowArray.add(ca);
		notifyDataSetChanged();
	}
}
