/*
 * Callbacks for the view pager's top bar, one for each button: back, share, edit and combine.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.view.View;

public interface OnViewPageTopBarItemClickListener {
	
	public void onBackButtonClick(View v);
	public void onShareButtonClick(View v);
	public void onEditButtonClick(View v);
	public void onCombineButtonClick(View v);
}
