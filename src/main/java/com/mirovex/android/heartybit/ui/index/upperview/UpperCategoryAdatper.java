/*
 * Adapter for the upper category bar: it keeps a sorted category list and shows each entry as an
 * UpperCategoryItem. The highlight is kept as a category id rather than a position, so setData
 * with a new list keeps highlighting the same category while it is still present. Only an empty
 * list or setCurIndex(-1) clears it. setData does not notify observers, so callers call
 * notifyDataSetChanged after it, while clear notifies by itself.
 */
package com.mirovex.android.heartybit.ui.index.upperview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Category;

import java.util.ArrayList;
import java.util.Collections;

public class UpperCategoryAdatper extends BaseAdapter {

    /*
     * 存放使用者分類
     */
    private ArrayList<Category> mCategories = new ArrayList<Category>();

    /*
     * 當前點選的item, 默認為-1
     */
    private int curIndex = -1;

    /*
     * 當前點選的分類id, 默認為-1
     */
    private long curCategoryID = -1;

    /*
     * item 顯示layout id
     */
    private int layoutId = R.layout.index_main_activity_upperbar_list_item;

    public UpperCategoryAdatper() {
        super();
    }

    public UpperCategoryAdatper(int layoutId) {
        super();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row stores its holder in its tag and a recycled row reads it back, so the cast
        // relies on every row coming from this method.
        if (convertView == null) {
            convertView = new UpperCategoryItem(parent.getContext());
            holder = new ViewHolder();
            holder.item = (UpperCategoryItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UpperCategoryItem item = holder.item;
        final Category category = mCategories.get(position);

        // The separator dot is hidden after the last item only; a recycled item gets it back.
        item.setDotVisibility(position == mCategories.size() - 1 ? View.GONE : View.VISIBLE);

        // Set display label
        item.setText(category.getName());

        // 標示選取的分類
        if (curCategoryID == category.getCategoryid()) {
            item.setIsClicked(true);
        } else {
            item.setIsClicked(false);
        }
        return convertView;
    }

    public void setData(ArrayList<Category> categories) {
        // Sorts the caller's list in place and then keeps that same list, so later changes to it
        // show up here.
        Collections.sort(categories,
                GlobalMethod.getInstance().getCompareCategory());
        this.mCategories = categories;
        if (mCategories.size() == 0)
            setCurIndex(-1);

        System.gc();
    }

    public void setCurIndex(int crossIndex) {
        if (crossIndex == -1) {
            this.curCategoryID = -1;
        } else {
            // Example: with sorted ids [3, 8], index 1 sets curCategoryID to 8; an index outside
            // the list throws.
            this.curCategoryID = mCategories.get(crossIndex).getCategoryid();
        }
    }
    
    public ArrayList<Category> getCategories() {
        return mCategories;
    }
    
    public void clear() {
        mCategories = new ArrayList<Category>();
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        public UpperCategoryItem item = null;
    }
}
