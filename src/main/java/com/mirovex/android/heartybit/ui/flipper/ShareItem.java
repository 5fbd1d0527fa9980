/*
 * Pairs a display name with the click listener to run for it. The int constructor resolves the
 * name from string resources through ContextTool, which must therefore be ready when it is called.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.view.View;

import com.mirovex.android.heartybit.tool.sys.ContextTool;

public class ShareItem {
	
	private String name;
	private View.OnClickListener listener;
	
	public ShareItem(String name, View.OnClickListener listener) {
		this.name = name;
		this.listener = listener;
	}
	
	public ShareItem(int StringResId, View.OnClickListener listener) {
		this.name = ContextTool.getInstance().getResources().getString(StringResId);
		this.listener = listener;
	}
	
	public String getName() {
		return name;
	}
	
	public View.OnClickListener getListener() {
		return listener;
	}
}
