/*
 * A horizontal category list that is its own layout listener and selection listener, and that owns
 * its adapter. init must be called after construction to register both listeners and attach the
 * adapter; until then the adapter is not shown. A selection made once scrolling has finished, and
 * while selection is enabled, goes through setCurrentIndex, which highlights the row, records its
 * position and posts CHANGE_CATEGORY. The handler then passes the category at that position in the
 * adapter's list to the listener.
 */
package com.mirovex.android.heartybit.ui.index.upperview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.crosslist.HorizontialListView;

import java.util.ArrayList;

public class UpperCategoryListView extends HorizontialListView
        implements ViewTreeObserver.OnGlobalLayoutListener, // Reset listview bounds when ListView layout done.
                   AdapterView.OnItemSelectedListener { // Monitor ListView item be clicked

    /**
     * 使用者按下的current item
     */
    private int currentPosition = -1;


    private OnCategorySelectedListener selectedListener;
    
    /**
     * 是否可控制item view的選取
     */
    private boolean mItemSelectionEnabled = true;

    /**
     * Constant 分類改變的 handler 代碼
     */
    private final int CHANGE_CATEGORY = 0;
    
    private UpperCategoryAdatper adapter;

    public UpperCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int layoutId = R.layout.index_main_activity_upperbar_list_item;
        // The adapter is created here but attached only by init.
        adapter = new UpperCategoryAdatper(layoutId);
    }

    public void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnItemSelectedListener(this);
        setAdapter(adapter);
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHANGE_CATEGORY:
                // 执行子分类刷新
                if (selectedListener != null)
                    reloadSubList();
                break;
            }
        };
    };

    /**
     * reload 子list的内容
     */
    public void reloadSubList() {
        if (currentPosition != -1) {
            // Reads from the adapter's list, so the position refers to the sorted order.
            selectedListener.onCategorySelected((Category)adapter.getCategories().get(currentPosition));
        }
    }
    
    public void setData(ArrayList<Category> categories) {
        // A null or empty list empties the adapter's rows.
        if (categories != null && categories.size() > 0) {
            adapter.setData(categories);
            adapter.notifyDataSetChanged();
        } else {
            clear();
        }
    }
    
    /**
     * 設定是否可控制item view的選取
     * @param enabled
     */
    public void setItemSelectionEnabled(boolean enabled) {
        mItemSelectionEnabled = enabled;
    }
    
    public OnCategorySelectedListener getOnCategorySelectedListener() {
        return selectedListener;
    }
    
    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.selectedListener = listener;
    }
    
    public void clear() {
        adapter.clear();
    }
    
    public void clearItemFocus() {
        currentPosition = -1;
        adapter.setCurIndex(-1);
        adapter.notifyDataSetChanged();
        resetView();
    }
    
    /**
     * Also used for programmatic selection, and it fires the listener just as a tap would;
     * example: -1 clears the highlight, and reloadSubList then skips the listener.
     */
    public void setCurrentIndex(int index) {
        adapter.setCurIndex(index);
        adapter.notifyDataSetChanged();
        currentPosition = index;
        // The listener runs later, from the handler, after this call returns.
        handler.sendEmptyMessage(CHANGE_CATEGORY);
    }

    @Override
    public void onGlobalLayout() {
        // Reset listview bounds when ListView layout done.
        setBoundX(getWidth());
    }

    /**
     * Taps are ignored while the list scrolls or after setItemSelectionEnabled(false); direct
     * setCurrentIndex calls are not affected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Monitor ListView item be clicked
        if (isScrollFinished() && mItemSelectionEnabled) {
            setCurrentIndex(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
