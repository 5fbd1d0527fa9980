/*
 * Callback for a delete click on one MutiSelectData item at a given position.
 */
package com.mirovex.mutiselect.listener;

import android.view.View;

import com.mirovex.mutiselect.MutiSelectData;

public interface OnItemDeleteListener {
	public boolean onClickDelete(View v, MutiSelectData data, int position);

}
