/*
 * Wires an UpperCategoryListView to its own adapter and reports chosen categories to an
 * OnCategorySelectedListener. A selection made once scrolling has finished highlights the row,
 * records its position and posts CHANGE_CATEGORY. The handler then passes the category at that
 * position in mCategories to the listener. After setData, mCategories and the adapter hold the
 * same sorted list, so positions agree in both. Neither setCurrentIndex nor clearItemFocus calls
 * the listener.
 */
package com.mirovex.android.heartybit.ui.index.upperview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Category;

import java.util.ArrayList;
import java.util.Collections;

public class UpperCategoryBuilder {

    /**
     * 使用者分類
     */
    private ArrayList<Category> mCategories = new ArrayList<Category>();
    /**
     * Upper list view adapter
     */
    private UpperCategoryAdatper adapter = new UpperCategoryAdatper();
    /**
     * 使用者按下的current item
     */
    private int currentPosition = -1;
    
    private OnCategorySelectedListener selectedListener;

    /**
     * Constant 分類改變的 handler 代碼
     */
    private final int CHANGE_CATEGORY = 0;
    
    private UpperCategoryListView ucListView;
    
    public UpperCategoryBuilder(UpperCategoryListView upperCategoryList) {
        // init reads ucListView, so it must be set first.
        this.ucListView = upperCategoryList;
        init();
    }
    
    private void init() {
        // Set when ListView layout completed, set boundX
        ucListView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Runs after every layout pass, so boundX follows the list's current width.
                    ucListView.setBoundX(ucListView.getWidth());
                }
            });

        // Set when ListView item be clicked
        ucListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                    int position, long id) {
                // Selections reported while the list is still scrolling are ignored.
                if (ucListView.isScrollFinished()) {
                    adapter.setCurIndex(position);
                    adapter.notifyDataSetChanged();
                    currentPosition = position;
                    // Posting defers the listener call until this callback has returned.
                    handler.sendEmptyMessage(CHANGE_CATEGORY);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        
        // mCategories is still empty here, so the adapter starts with no rows and no highlight.
        Collections.sort(mCategories, GlobalMethod.getInstance().getCompareCategory());
        adapter.setData(mCategories);
        ucListView.setAdapter(adapter);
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
        // -1 means nothing is chosen; the null check on the listener is left to the handler.
        if (currentPosition != -1) {
            selectedListener.onCategorySelected(mCategories.get(currentPosition));
        }
    }
    
    public void setData(ArrayList<Category> mCategories) {
        this.mCategories = mCategories;
        if (this.mCategories != null && this.mCategories.size() > 0) {
            Collections.sort(this.mCategories,
                GlobalMethod.getInstance().getCompareCategory());
            // The adapter keeps this same sorted list object.
            adapter.setData(this.mCategories);
            adapter.notifyDataSetChanged();
        } else {
            // A null or empty list replaces both the list and the adapter with fresh empty ones,
            // which also drops the highlight.
            clear();
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.selectedListener = listener;
    }
    
    public void clear() {
        mCategories = new ArrayList<Category>();
        adapter = new UpperCategoryAdatper();
        ucListView.setAdapter(adapter);
    }
    
    public void clearItemFocus() {
        currentPosition = -1;
        adapter.setCurIndex(-1);
        adapter.notifyDataSetChanged();
        ucListView.resetView();
    }
    
    public void setCurrentIndex(int index) {
        // No notifyDataSetChanged here, so the highlight shows only once the rows are next bound.
        adapter.setCurIndex(index);
    }
}
