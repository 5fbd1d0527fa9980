/*
 * Wraps a pull-to-refresh container around a CrossListView, so the cross list can bounce and
 * refresh. Its constructors all leave scrolling enabled during a refresh. The inner list gets the
 * id android.R.id.list. Empty-view calls made on the inner list are routed to the wrapper, and the
 * inner list opens its context-menu info to the wrapper.
 */
package com.mirovex.android.heartybit.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.mirovex.bounceview.EmptyViewMethodAccessor;
import com.mirovex.bounceview.PullToRefreshAdapterViewBase;
import com.mirovex.crosslist.CrossListView;

public class BounceCrossListView extends PullToRefreshAdapterViewBase<ListView> {

	public BounceCrossListView(Context context, int mode) {
		super(context, mode);

		setDisableScrollingWhileRefreshing(false);
	}

	public BounceCrossListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDisableScrollingWhileRefreshing(false);
	}

	public BounceCrossListView(Context context) {
		super(context);

		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Goes through the inner list's public override, because View declares getContextMenuInfo
		// as protected.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected final CrossListView createRefreshableView(Context context, AttributeSet attrs) {
		CrossListView lv;
		// Always an InternalListView, which makes the cast in getContextMenuInfo hold.
		lv = new InternalListView(context, attrs);

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalListView extends CrossListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends empty views set directly on the list to the wrapper, so the wrapper decides
			// where the empty view is shown.
			BounceCrossListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches CrossListView's own setEmptyView directly, without the redirect to the
			// wrapper above.
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			// Widens the protected View method to public so the outer class can call it.
			return super.getContextMenuInfo();
		}
	}

}
