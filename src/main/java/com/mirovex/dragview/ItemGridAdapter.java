/*
 * Adapts a list of per-item maps, keyed by ParamKey, into grid cells. Each getView builds a new
 * ItemViewHolder, inflates a cell, binds it to the item's map and then fills the main image.
 * Reordering goes through swap (move one item) or exchange (trade two items); both, like setParam,
 * change the shared list in place and then call notifyDataSetChanged so the grid redraws. The same
 * list object is handed to each holder, so its click handlers see later changes.
 */
package com.mirovex.dragview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirovex.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemGridAdapter extends BaseAdapter {
    /**
     * Stays null after the one-argument constructor until setData runs; setData turns a null
     * argument into an empty list.
     */
    private List<Map<ParamKey, Object>> mData; 
    private ImageLoader imageLoader = null;
    
    private LayoutInflater mInflater;
    
    private Context context = null;

    public ItemGridAdapter(Context context) {
        imageLoader = new ImageLoader(context, "dragview");
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public ItemGridAdapter(Context context, List<Map<ParamKey, Object>> data) {
        imageLoader = new ImageLoader(context, "dragview");
        this.context = context;
        mInflater = LayoutInflater.from(context);

        setData(data);
    }

    /**
     * Moves one item rather than trading two: on [A,B,C,D], swap(0,2) removes A to get [B,C,D],
     * then inserts it at 2 to give [B,C,A,D].
     */
    public void swap(int origIndex, int dropIndex) {
        if (isValidIndex(origIndex) && isValidIndex(dropIndex)) {
            Map<ParamKey, Object> itemData = mData.get(origIndex);
            mData.remove(origIndex);
            mData.add(dropIndex, itemData);
            notifyDataSetChanged();
        }
    }

    /**
     * Writes the same value under one key in every item, for example VAR_MODE to switch all cells
     * between modes at once.
     */
    public void setParam(ParamKey key, Object mode) {
        for(Map<ParamKey, Object> item:mData) {
            item.put(key, mode);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Trades two items in place: on [A,B,C,D], exchange(3,1) gives [A,D,C,B]. Invalid indices
     * leave the list unchanged.
     */
    public void exchange(int startPosition, int endPosition) {
        if(isValidIndex(startPosition) && isValidIndex(endPosition)) {
            if (startPosition > endPosition) {
                int temp = startPosition;
                startPosition = endPosition;
                endPosition = temp;
            }

            Map<ParamKey, Object> endObject = getDataAt(endPosition);
            Map<ParamKey, Object>  startObject = getDataAt(startPosition);
            
            mData.set(startPosition, endObject);
            mData.set(endPosition, startObject);

            notifyDataSetChanged();
        }
    }

    public void setData(List<Map<ParamKey, Object>> data) {
        mData = data == null ? new ArrayList<Map<ParamKey, Object>>() : data;
    }

    public Map<ParamKey, Object> getDataAt(int position) {
        return isValidIndex(position) ? mData.get(position) : null;
    }

    public List<Map<ParamKey, Object>> getData() {
        return mData;
    }

    public Map<ParamKey, Object> removeDataAt(int position) {
        return isValidIndex(position) ? mData.remove(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
                
        // The passed-in view is not reused: each call inflates a new cell with its own holder.
        ItemViewHolder holder = new ItemViewHolder(context);
        
        convertView =  (View) holder.inflate(mInflater);
        holder.setData(position, mData);
        setImage(ParamKey.ITEM_MAIN, position, holder);
        
        return convertView;
    }

    /**
     * A String value is passed to the image loader with this adapter; an Integer is used as a
     * background resource. With no value, the main image keeps its layout default, since the
     * holder's fallback is not applied here.
     */
    private void setImage(ParamKey key, int position, ItemViewHolder holder) {
        Map<ParamKey, Object> map = mData.get(position);
        
        Object obj = map.get(key);
        
        if(obj != null) {
            if(obj instanceof String) {
                imageLoader.bind(this, holder.getImageView(key), holder.getString(key, map));

            } else if(obj instanceof Integer){
                holder.getImageView(key).setBackgroundResource(holder.getInt(key, map));
            }
        }
    }
    
    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes after swap or exchange.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return isValidIndex(position) ? mData.get(position) : null;

    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }
    
    private boolean isValidIndex(int index) {
        return mData != null && (index >= 0 && index < mData.size());

    }

} // ItemGridAdapter
