/*
 * Binds one grid cell's views to one item map. Call inflate first, since it finds the child views
 * and keeps the root; setData then reads each value from the map, falling back to dData, sets the
 * icons and title, attaches click handlers when the map holds VAR_LISTENER, and shows or hides
 * icons by VAR_MODE. The remove icon reports the click, then asks for confirmation and calls
 * onRemoveItemClick only on OK. The rotate helpers animate the kept root view.
 */
package com.mirovex.dragview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.dragview.listeners.OnInnerItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemViewHolder {
    /**
     * Fallback values for keys an item map lacks; VAR_CONTENT and VAR_LISTENER have none, so
     * lookups for them return null.
     */
    private Map<ParamKey, Object> dData;
    private ImageView iv_main;
    private ImageView iv_tagger;
    private ImageView iv_remove;
    private ImageView iv_ext;
    
    private TextView tv_title; 
    private FrameLayout fl_layer; 
    
    private OnInnerItemClickListener listener = null;
    private Context context = null;
    /**
     * Root of the inflated cell, used as the target of the jiggle animation; null until inflate
     * succeeds.
     */
    private View thizView = null;
    
    public ItemViewHolder(Context context) {
        this.context  = context;
        
        dData = new HashMap<>();
        dData.put(ParamKey.ITEM_MAIN, R.drawable.no_thumbnail_file);
        dData.put(ParamKey.ITEM_TAGGER, R.drawable.ic_launcher);
        dData.put(ParamKey.ITEM_REMOVE, R.drawable.ic_launcher);
        dData.put(ParamKey.ITEM_EXT, R.drawable.ic_launcher);
        dData.put(ParamKey.ITEM_TITLE, "");
        dData.put(ParamKey.ITEM_LAYER, android.R.color.transparent);
        dData.put(ParamKey.VAR_MODE,  DragView.MODE_SORTING);

    }
    
    /**
     * Must run before setData and the view getters, which use the fields set here. Inflating with
     * a null parent means the layout root's own layout attributes are not applied from a parent.
     */
    public View inflate(LayoutInflater mInflater) {
        View convertView = null;
        if(mInflater != null) {
            convertView = mInflater.inflate(R.layout.dragview_item_grid_adapter_cell, null);
            iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            iv_tagger = (ImageView) convertView.findViewById(R.id.iv_tagger);
            iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            iv_ext = (ImageView) convertView.findViewById(R.id.iv_ext);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            fl_layer = (FrameLayout)convertView.findViewById(R.id.fl_layer);
            
            thizView = convertView;
        }        
        return convertView;
    } 
    
    public void setData(int position, final List<Map<ParamKey, Object>> mData) {
        // Positions outside the list do nothing, leaving the views as inflated.
        if(mData != null && (position >= 0 && position < mData.size())) {
        
            final Map<ParamKey, Object> map = mData.get(position);
            iv_tagger.setBackgroundResource(getInt(ParamKey.ITEM_TAGGER, map));
            iv_remove.setBackgroundResource(getInt(ParamKey.ITEM_REMOVE, map));
            iv_ext.setBackgroundResource(getInt(ParamKey.ITEM_EXT, map));
            tv_title.setText(getString(ParamKey.ITEM_TITLE, map));
            fl_layer.setBackgroundResource(getInt(ParamKey.ITEM_LAYER, map));
            
            // The listener field is set before the handlers are attached because they read it when
            // clicked, not when bound.
            if(map.get(ParamKey.VAR_LISTENER) != null) {
                listener = (OnInnerItemClickListener)map.get(ParamKey.VAR_LISTENER); 
                setListener(position, mData);

            }
            // A missing VAR_MODE falls back to MODE_SORTING from dData.
            applyMode(position, getInt(ParamKey.VAR_MODE, map));
        }
    }
    
    /**
     * A value in the map wins over the default: with map {ITEM_TITLE: "Doc"},
     * getString(ITEM_TITLE) gives "Doc" while getInt(ITEM_TAGGER) gives R.drawable.ic_launcher. A
     * value of another type throws ClassCastException.
     */
    public Integer getInt(final ParamKey key, Map<ParamKey, Object> map) {
        return map.get(key) == null ? (Integer)dData.get(key) : (Integer)map.get(key);
    }
    
    public String getString(final ParamKey key, Map<ParamKey, Object> map) {
        return map.get(key) == null ? (String)dData.get(key) : (String)map.get(key);
    }
  

    /**
     * Builds a new map on each call; keys without an image view, such as ITEM_TITLE, are absent,
     * so getImageView returns null for them.
     */
    public HashMap<ParamKey, ImageView> getImageViews() {
        HashMap<ParamKey, ImageView> views = new HashMap<>();

        views.put(ParamKey.ITEM_MAIN, iv_main);
        views.put(ParamKey.ITEM_TAGGER, iv_tagger);
        views.put(ParamKey.ITEM_REMOVE, iv_remove);
        views.put(ParamKey.ITEM_EXT, iv_ext);
        
        return views;
    }
    
    public ImageView getImageView(final ParamKey key) {
        return getImageViews().get(key);
    }
  
    public HashMap<ParamKey, TextView> getTextViews() {
        HashMap<ParamKey, TextView> views = new HashMap<>();
        views.put(ParamKey.ITEM_TITLE, tv_title);
        return views;
    }
    
    public TextView getTextView(final ParamKey key) {
        return getTextViews().get(key);
    }
  
    public HashMap<ParamKey, FrameLayout> getFrameLayouts() {
        HashMap<ParamKey, FrameLayout> views = new HashMap<>();
        views.put(ParamKey.ITEM_LAYER, fl_layer);
        return views;
    }
    
    public FrameLayout getFrameLayout(final ParamKey key) {
        return getFrameLayouts().get(key);
    }
 
    
    /**
     * Show or hide the inner item icons for the given mode.
     * 
     */
    public void applyMode(int position, int mode) {
        // The ext icon is hidden in both modes; any other mode value leaves visibility as it was.
        if(DragView.MODE_SORTING == mode) {
            iv_tagger.setVisibility(View.GONE);
            iv_remove.setVisibility(View.VISIBLE);
            iv_ext.setVisibility(View.GONE);
            
        } else if(mode == DragView.MODE_NORMAL) {
            iv_tagger.setVisibility(View.VISIBLE);
            iv_remove.setVisibility(View.GONE);
            iv_ext.setVisibility(View.GONE);
        }
    }
    
    //-----------------------------------------------------------------------------
    // Animation
    //-----------------------------------------------------------------------------
    private Animation createFastRotateAnimation() {

        // Tilts between -2 and +2 degrees about the view's center; with a 45 ms duration, reverse
        // mode and infinite repeats, one full back-and-forth takes 90 ms.
        Animation rotateAnimation = new RotateAnimation(-2.0f, 2.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
       
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(45);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        return rotateAnimation;
    }
    
    private void startJiggleAnim() {
        Animation animation = createFastRotateAnimation();
        // Needs inflate to have set thizView first.
        thizView.startAnimation(animation);
    }
    
    private void cancelJiggleAnim() {
        thizView.clearAnimation();
    }
    
    /**
     * Position and list are captured at bind time; the same list object is shared with the
     * adapter.
     */
    private void setListener(final int position, final List<Map<ParamKey, Object>> mData) {
        /*
         * REMOVE
         */
        iv_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reported before the dialog appears, whatever the user then chooses.
                listener.onInnerItemClick(ParamKey.ITEM_REMOVE , position, mData);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // Set the dialog message
                builder.setMessage(R.string.ask_delete_content)
                
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {

                               // The item is looked up when OK is pressed, so it is whatever sits
                               // at this position in the list at that moment.
                               Map<ParamKey, Object> map = mData.get(position);
                               listener.onRemoveItemClick(position, map);                               
                           }
                       })
                       
                       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                           // Does nothing besides the dialog closing.
                           public void onClick(DialogInterface dialog, int which) {
                               // User cancelled the dialog
                           }
                       });

                builder.show();
            }

        });
        
        /*
         * TAGGER
         */
        iv_tagger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onInnerItemClick(ParamKey.ITEM_TAGGER, position, mData);
            }

        });
        
        /*
         * EXT
         */
        iv_ext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onInnerItemClick(ParamKey.ITEM_EXT, position, mData);
            }

        });
    }
}
