/*
 * Wraps a friend list view in a pull-to-refresh container. The base class gets its scrolling child
 * from createRefreshableView, which builds an inner list subclass and stores it for getListView
 * and clear.
 */
package com.mirovex.android.heartybit.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.mirovex.bounceview.EmptyViewMethodAccessor;
import com.mirovex.bounceview.PullToRefreshAdapterViewBase;

/** A {@link PullToRefreshAdapterViewBase} which contains a {@link FbFriendListView} */
public class BounceFBListView extends PullToRefreshAdapterViewBase<ListView> {

    public BounceFBListView(Context context) {
        super(context);
        // Leaves scrolling enabled during a refresh; all three constructors make this call.
        setDisableScrollingWhileRefreshing(false);
    }

    public BounceFBListView(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);
    }

    public BounceFBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Return the AdapterView's Context Menu info
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    /**
     * listView stays null until this runs, so getListView and clear depend on it having been
     * called.
     */
    @Override
    protected final FbFriendListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public FbFriendListView getListView(){
        return listView;
    }
    
    public void clear(){
        listView.clear();
    }
    private FbFriendListView listView;
    
    class InternalListView extends FbFriendListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Outside calls are routed to the wrapper, which manages the empty view and reaches the
         * real list implementation through setEmptyViewInternal.
         */
        @Override
        public void setEmptyView(View emptyView) {
            BounceFBListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        /**
         * Widens the protected View method to public so the wrapper's getContextMenuInfo can call
         * it.
         */
        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }



}
