/*
 * Routes sliding-menu and EditItemView events for MainActivity. Open and close notifications are
 * forwarded to the activity, a touch on the label view toggles the menu, and menu item clicks act
 * on the fragment tagged CURRENT_FRAGMENT. Cache clearing runs on a background AsyncTask behind a
 * loading dialog.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.guide.GuideActivity;
import com.mirovex.tool.DialogKit;
import com.slidingmenu.lib.SlidingMenu;

public class MainActivityEvent implements SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener,
		View.OnTouchListener, EditItemView.OnMenuItemClickListener {
	private MainActivity activity;

	MainActivityEvent(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onOpened() {
		activity.openSlidingMenu();
	}

	@Override
	public void onClosed() {
		activity.closeSlidingMenu();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.label:
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.getSlidingMenu().showContent(true);
			} else {
				activity.getSlidingMenu().showMenu(true);
			}
			break;
		}
		// Returns false so the touch is not consumed and other handlers still receive it.
		return false;
	}

	/**
	 * Reload, clear the cache, the info icon on or off, the browser, and logout (back to the
	 * launch screen).
	 */
	@Override
	public void OnMenuItemClick(int id) {
		// Looked up and cast before the switch, so this runs for every id; the reload, info and
		// browser items need it to be a non-null AllItemFragment.
		AllItemFragment fragment = (AllItemFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(MainActivity.CURRENT_FRAGMENT);
		switch (id) {
		case R.id.menuItem_reload:
			fragment.refresh();
			break;
		case R.id.menuItem_cache:
			onClearCache();
			break;
		case R.id.menuItem_info_appear:
			fragment.setInfoIconVisible(!fragment.isInfoIconVisible());
			break;
		case R.id.menuItem_download_from_web:
			new AllItemController(fragment).openWebBrowser();
			break;
		case R.id.menuItem_logout:
			ContextTool.getInstance().getMrsController().logout();
			activity.startActivity(new Intent(activity, GuideActivity.class));
			// Finishing after starting GuideActivity keeps this screen off the back stack once
			// logged out.
			activity.finish();
			break;
		}
	}

	private void onClearCache() {
		new ClearCacheTask().execute();
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground then clears the data store
	 * off it, and onPostExecute dismisses the dialog afterwards.
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
		private Dialog mProgress;

		@Override
		protected Void doInBackground(Void... params) {
			ContextTool.getInstance().getDataStore().clearAll();
			ContextTool.getInstance().getDataStore().clearCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgress = DialogKit.showLoadingDialog(activity,
					activity.getString(R.string.processing));
			super.onPreExecute();
		}
	}
}
