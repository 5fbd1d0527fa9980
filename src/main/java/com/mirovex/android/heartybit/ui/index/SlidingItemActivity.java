/*
 * Base activity that puts an EditItemView behind the sliding menu and delegates drag, drop, move
 * and touch listeners to a SlidingItemController. onCreate builds the controller, sets the behind
 * view and registers the controller as the menu's across-touch handler, so the delegating methods
 * need onCreate to have run. Menu setup lives in init, which runs again on configuration changes
 * before the controller is told of them.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.Configure;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashSet;

public class SlidingItemActivity extends SlidingFragmentActivity {
	private EditItemView editItemView = null;
	private SlidingItemController slidingItemController = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies Configure and the menu settings before the controller and super handle the new
		// configuration.
		init();
		slidingItemController.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must exist before it is registered as the across-touch handler two lines below.
		slidingItemController = new SlidingItemController(this);
		setupEditItemView();
		getSlidingMenu().setOnAcrossTouchHandler(slidingItemController);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		Configure.init(this);
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindWidthRes(R.dimen.slidingMenuBehindWidth);
		sm.setShadowDrawable(R.drawable.loading);
		sm.setFadeDegree(0.35f);
		// With touch swiping off, the menu is opened by calls such as showMenu in
		// MainActivityEvent rather than by swiping.
		sm.setSlidingEnabled(false);
	}

	private void setupEditItemView() {
		editItemView = new EditItemView(this);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.add);
		// The EditItemView becomes the behind view; MainActivity reads it through getEditItemView
		// for menu clicks and the camera file.
		setBehindContentView(editItemView);
	}

	public void dismissEditText() {
	}

	public EditItemView getEditItemView() {
		return editItemView;
	}

	public DragDropHandler getDragDropHandler() {
		return slidingItemController.getDragDropHandler();
	}

	public void setDragDropHandler(DragDropHandler dragDropHandler) {
		slidingItemController.setDragDropHandler(dragDropHandler);
	}
	public void setMultiSelectHandler(DragDropHandler dragDropHandler){
		slidingItemController.setMultiSelectHandler(dragDropHandler);
	}

	public SlidingItemController.OnDropItemListener getOnDropItemListener() {
		return slidingItemController.getOnDropItemListener();
	}

	public void setOnDropItemListener(SlidingItemController.OnDropItemListener onDropItemListener) {
		slidingItemController.setOnDropItemListener(onDropItemListener);
	}

	public SlidingItemController.OnMoveItemListener getOnMoveItemListener() {
		return slidingItemController.getOnMoveItemListener();
	}

	public void setOnMoveItemListener(SlidingItemController.OnMoveItemListener onMoveItemListener) {
		slidingItemController.setOnMoveItemListener(onMoveItemListener);
	}

	public HashSet<GlobalTouchListener> getGlobalTouchListeners() {
		return slidingItemController.getGlobalTouchListeners();
	}
	
}
