/*
 * Routes taps from an AllItemFragment: a logo touch opens or closes the host's sliding menu, and a
 * content click goes back to the fragment's onOpenContent with the fragment as handler.
 * openWebBrowser starts MyWebActivity only while the network controller reports a connection,
 * otherwise it shows the no-network dialog.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DialogManager;
import com.mirovex.android.heartybit.ui.webview.MyWebActivity;
import com.mirovex.crosslist.CrossListView;
import com.slidingmenu.lib.SlidingMenu;

public class AllItemController implements View.OnClickListener, View.OnTouchListener,
		CrossListView.OnContentClickListener {

	private AllItemFragment me;

	public AllItemController(AllItemFragment me) {
		this.me = me;
	}

	@Override
	public void onClick(View v) {

	}

	void openWebBrowser() {
		if (ContextTool.getInstance().getNetWorkController().isConnected()) {
			Intent intent = new Intent();
			intent.setClass(me.getActivity(), MyWebActivity.class);
			me.getActivity().startActivity(intent);
		} else {
			DialogManager.showNoNetWorkDialog(me.getActivity());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		toggleSlidingMenu();
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

	void toggleSlidingMenu() {
		// The host activity must be a SlidingItemActivity, or this cast throws.
		SlidingMenu sm = ((SlidingItemActivity) me.getActivity()).getSlidingMenu();
		if (sm.isMenuShowing()) {
			sm.showContent();
		} else {
			sm.showMenu(true);
		}
	}

	@Override
	public void OnContentClick(Long sid, Long contentId) {
		me.onOpenContent(me, sid, contentId);
	}

}
