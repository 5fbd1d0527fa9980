/*
 * Click listener whose handler does nothing.
 */
package com.mirovex.sortitem;

import android.view.View;

public class ShowSubEditTexter implements View.OnClickListener {

	public ShowSubEditTexter() {
	}

	@Override
	public void onClick(View pView) {
	}
}
