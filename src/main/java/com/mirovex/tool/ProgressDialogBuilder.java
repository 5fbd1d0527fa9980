/*
 * Collects settings for a horizontal progress dialog and applies them in createAndShow. That
 * method builds the dialog in a context themed with R.style.AppTheme, shows it and centers its
 * message text. Setters only store values, so calling them after createAndShow leaves an already
 * shown dialog unchanged.
 */
package com.mirovex.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

public class ProgressDialogBuilder {
	private ContextThemeWrapper mCtw;
	private int mMax = 100;
	private String mMsg;
	private String mTitle;
	private DialogInterface.OnCancelListener mCancelListener;
	private DialogInterface.OnDismissListener mDismissListener;
	private DialogInterface.OnShowListener mShowListener;
	private boolean mCancelable = true;
	private boolean mOutsideCancelable = false;
	
	public ProgressDialogBuilder(Context ctx) {
		mCtw = new ContextThemeWrapper(ctx, R.style.AppTheme);
	}
	
	public void setMax(int max) {
		mMax = max;
	}
	
	/**
	 * The string is resolved at once through the themed context's resources, so the id must be a
	 * valid string resource.
	 */
	public void setMessage(int msgRes) {
		mMsg = mCtw.getResources().getString(msgRes);
	}
	
	public void setMessage(String msg) {
		mMsg = msg;
	}
	
	public void setTitle(int titleRes) {
		mTitle = mCtw.getResources().getString(titleRes);
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mCancelListener = listener;
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDismissListener = listener;
	}
	
	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		mShowListener = listener;
	}
	
	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}
	
	public void setCancelableOnOutsideTouch(boolean cancelable) {
		mOutsideCancelable = cancelable;
	}
	
	/**
	 * Each call creates and shows a new dialog. Message, title and listeners are applied only when
	 * set, so unset ones keep the ProgressDialog defaults.
	 */
	public ProgressDialog createAndShow() {
		ProgressDialog dialog = new ProgressDialog(mCtw);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(mMax);
		dialog.setCancelable(mCancelable);
		dialog.setCanceledOnTouchOutside(mOutsideCancelable);
		if (mMsg != null)
			dialog.setMessage(mMsg);
		if (mTitle != null)
			dialog.setTitle(mTitle);
		if (mCancelListener != null)
			dialog.setOnCancelListener(mCancelListener);
		if (mDismissListener != null)
			dialog.setOnDismissListener(mDismissListener);
		if (mShowListener != null)
			dialog.setOnShowListener(mShowListener);
		dialog.show();
		// The lookup comes after show() because the dialog builds its content views when it is
		// shown. The cast expects the standard message view to exist.
		TextView tv = (TextView)dialog.findViewById(android.R.id.message);
		tv.setGravity(Gravity.CENTER);
		return dialog;
	}
}
