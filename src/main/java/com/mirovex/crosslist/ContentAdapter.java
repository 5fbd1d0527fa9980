/*
 * Supplies the rows of a content list. getView turns each ContentInfo in contentInfos into a
 * recycled TextImageView showing a thumbnail bound through the shared ImageLoader or the item's
 * fallback resource, plus its type icon, title and read marker. A SparseArray of flags carries
 * caller options into rendering, and FLAG_ICON_RIGHT decides the right-hand image. Each method
 * that changes stored data calls notifyDataSetChanged so the attached view redraws. The id given
 * at construction is what CrossListView's click handler reports as sid.
 */
package com.mirovex.crosslist;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

public class ContentAdapter extends BaseAdapter {
	
	/**
	 * Keys for putFlag and getFlag; of these only FLAG_ICON_RIGHT is read in this class, in
	 * getView, where it is expected to hold a Boolean.
	 */
	public static final int FLAG_LOADING = 1;
	public static final int FLAG_ICON_RIGHT = 2;
	public static final int FLAG_PROGRESSBAR_ID = 3;
	
	private ImageLoader imageLoader = null;
    private ArrayList<String> contents = new ArrayList<String>();
    private ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
    private Long id = -1L;
    private String showName = null;
    private int typeRes = -1;
    private int scrollX = 0;
    private SparseArray<Object> flags = null;
    private int layoutId = 0;
    
    static class ViewHolder {
        public TextImageView rowView = null;
    }
    
    public ContentAdapter(Long id,
    					  String showName,
    					  int typeRes,
    					  int layoutId,
    					  CreateBitmapHandler createBitmapHandler,
    					  ImageLoader imageLoader) {
    	flags = new SparseArray<Object>(1);
    	this.imageLoader = imageLoader;
    	this.id = id;
    	this.showName = showName;
    	this.typeRes = typeRes;
    	this.layoutId = layoutId;
    	
    	if(createBitmapHandler != null)
    		imageLoader.setCreateBitmapHandler(createBitmapHandler);
    }
    
    /*** 建立旗幟，for 使用者應用時傳入參數或其他目的 */
    public void putFlag(int key, Object value) {
    	flags.put(key, value);
    }
    
    public Object getFlag(int key) {
    	return flags.get(key);
    }
    
    /**
     * Returns null both when the key is absent and when the stored value has another type, so
     * callers can't tell the two cases apart; getFlagInt and getFlagBoolean follow the same rule.
     */
    public String getFlagString(int key) {
    	return (String.class.isInstance(flags.get(key)))?
    		   (String) flags.get(key):
			   null;
    }
    
    public Integer getFlagInt(int key) {
    	return (Integer.class.isInstance(flags.get(key)))?
  		       (Integer) flags.get(key):
  			   null;
    }
    
    public Boolean getFlagBoolean(int key) {
    	return (Boolean.class.isInstance(flags.get(key)))?
   		       (Boolean) flags.get(key):
   			   null;
    }
    
    public void setRead(int position, boolean isRead) {
    	ContentInfo content;
    	
    	// Out-of-range positions, including any position on an empty list, are ignored without
    	// notifying the view.
    	if(position<0 || position>=contentInfos.size())
    		return;
    	
    	content = contentInfos.get(position);
    	content.setRead(isRead);
    	
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return contentInfos.size();
    }
 
    @Override
    public Object getItem(int position) {
        return contentInfos.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return contentInfos.get(position).getId();
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	TextImageView rowView;
    	ContentInfo cInfo;
    	ViewHolder viewHolder;
    	
    	// A new TextImageView is built from layoutId only when no recycled view is offered; the
    	// holder stored in its tag lets later calls reuse that view.
    	if(convertView == null) {
        	convertView = new TextImageView(parent.getContext(), layoutId);
        	viewHolder = new ViewHolder();
        	viewHolder.rowView = (TextImageView) convertView;
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
    	
    	rowView = viewHolder.rowView;
    	// The tile height is reapplied on every call, so a recycled view always gets the dimension
    	// from R.dimen.tileHeight.
    	rowView.getImageView().getLayoutParams().height =
    		(int)parent.getContext().getResources().getDimension(R.dimen.tileHeight);
    	cInfo = contentInfos.get(position);
    	
    	// A recycled view may still be bound to an earlier row's path, so it is unbound before
    	// binding this row's thumbPath; items whose thumbnail did not load show their noThumb
    	// resource instead.
    	if(cInfo.getThumbSuccess()) {
    		imageLoader.unbind(rowView.getImageView());
        	imageLoader.bind(rowView.getImageView(), cInfo.getThumbPath(), null);
        } else {
        	rowView.getImageView().setImageResource(cInfo.getNoThumbResource());
        }
    	
    	rowView.cleanType_Icon();
        rowView.setType_Icon(cInfo.getTypeRes());
    	rowView.setTitle(cInfo.getName());
    	
    	try {
    		// Unread items show the left image. If FLAG_ICON_RIGHT holds no Boolean, unboxing the
    		// null from getFlagBoolean throws, the catch swallows it, and the right image keeps
    		// whatever visibility it had.
    		rowView.setLeftImageVisibility((cInfo.isRead())? View.GONE: View.VISIBLE);
    		rowView.setRightImageVisibility((getFlagBoolean(FLAG_ICON_RIGHT))?
    									    View.VISIBLE:
    									    View.GONE);
    	} catch(Exception e) {
    	}
        
    	return convertView;
    }
    
    public void addContentInfos(Collection<? extends ContentInfo> contentInfos) {
    	this.contentInfos.addAll(contentInfos);
    	this.notifyDataSetChanged();
    }
 
    public void setContentInfos(Collection<? extends ContentInfo> contentInfos) {
      // The collection is copied into a new list, so later changes to the caller's collection
      // don't reach the adapter.
      this.contentInfos = new ArrayList<ContentInfo>(contentInfos);
      this.notifyDataSetChanged();
    }
 
    /**
     * Returns the live list; a caller that edits it must call notifyDataSetChanged itself.
     */
    public ArrayList<ContentInfo> getContentInfos() {
      return contentInfos;
    }
    
    public Long getId() {
    	return this.id;
    }
    
    public String getShowName() {
    	return this.showName;
    }
    
    public int getTypeRes() {
    	return this.typeRes;
    }
    
    public ImageLoader getImageLoader() {
    	return this.imageLoader;
    }
    
    public void removeCache(int position) {
    	ContentInfo cInfo = contentInfos.get(position);
    	imageLoader.removeBitmapCache(cInfo.getThumbPath());
    }
    
    /**
     * Drops the cached bitmap of every item by its thumbPath; the item list itself is left
     * unchanged.
     */
    public void removeCache() {
    	
    	for(ContentInfo cInfo: contentInfos) {
    		imageLoader.removeBitmapCache(cInfo.getThumbPath());
    	}
    }
    
    public int getScrollX() {
    	return scrollX;
    }
    
    public void setScrollX(int scrollX) {
    	this.scrollX = scrollX;
    }
    
    public void add(String content) {
        contents.add(content);
        notifyDataSetChanged();
    }
    
    public void add(String... contents) {
        for(String content: contents) this.contents.add(content);
        notifyDataSetChanged();
    }
    
    public void add(Collection<? extends String> ccontent) {
        contents.addAll(ccontent);
        notifyDataSetChanged();
    }
    
    public void addContentInfos(ContentInfo... cInfos) {
        for(ContentInfo cInfo: cInfos) this.contentInfos.add(cInfo);
        notifyDataSetChanged();
    }
    
    /**
     * Inserts at idx and shifts later entries right; as with ArrayList, idx must lie between 0 and
     * the list size.
     */
    public void put(int idx, String content) {
    	contents.add(idx, content);
    	notifyDataSetChanged();
    }
    
    public void remove(int idx) {
    	contents.remove(idx);
    	notifyDataSetChanged();
    }
}
