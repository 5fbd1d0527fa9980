/*
 * Handles every top bar button by doing nothing, so it can serve as a default listener or as a
 * base that overrides only some buttons.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.view.View;

/*
 * 用來當作預設的listener
 */
public class SimpleTopBarItemClickListener 
	implements OnViewPageTopBarItemClickListener {
	
	@Override
	public void onBackButtonClick(View v) { }

	@Override
	public void onShareButtonClick(View v) { }

	@Override
	public void onEditButtonClick(View v) { }

	@Override
	public void onCombineButtonClick(View v) { }

}
