package com.mirovex.android.heartybit.ui.webview;

/**
 * The callback has no arguments, so the listener must find the pressed target itself.
 */
public interface OnLongPressListener {



    /**
     * A callback method you can implement to be notified when the user has long pressed 
     * on a web view (such as long press on image or link)
     */
	void onLongPress();
}
