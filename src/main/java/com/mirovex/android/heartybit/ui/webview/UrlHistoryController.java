/*
 * Drives the web screen's back and forward buttons from the WebView's own history. setupView must
 * run before any click, toggleUI or updateNavigationUI call, because until then the activity and
 * buttons are null. Each click moves the activity's WebView through its history if it can and then
 * redraws both icons. getInstance hands out one shared, lazily made controller, while newInstance
 * makes a separate one. The Bundle is only held for callers to store and read back.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mirovex.android.heartybit.R;

public class UrlHistoryController implements View.OnClickListener{
	private static UrlHistoryController instance = null;
	private int mAddrIndex = 0;	
	private MyWebActivity me = null;

	private ImageButton mNextBtn = null, mPrevBtn = null;
	private Bundle bundle = null;
	
	private UrlHistoryController(){}
	
	public void setupView(MyWebActivity myWebActivity){
		me = myWebActivity;
		mNextBtn = (ImageButton) me.findViewById(R.id.nextPageButton);
        mPrevBtn = (ImageButton) me.findViewById(R.id.backPageButton);
        // This controller is the click listener for both buttons; onClick tells them apart by
        // identity.
        mNextBtn.setOnClickListener(this);
        mPrevBtn.setOnClickListener(this);
        
     // 一開始無法前進後退
        if (mAddrIndex == 0) {
        	mNextBtn.setImageResource(R.drawable.webview_icon_next_disable);
        	mPrevBtn.setImageResource(R.drawable.webview_icon_previous_disable);
        }
	}
	
	//-----------------------------------------------
	public static UrlHistoryController getInstance(){
		// Lazy creation with no locking, meant for calls from the UI thread.
		if(instance == null){
			instance = new UrlHistoryController();
		}
		return instance;
	}
	
	public static UrlHistoryController newInstance(){
		// Not stored in the static field, so getInstance still returns its own shared controller.
		return new UrlHistoryController();
	}
	
	//-----------------------------------------------
	public void setState(Bundle b){
		// Held as given, with no copy and no use inside this class.
		bundle = b;
	}
	
	public Bundle getState(){
		return bundle;		
	}

	public void toggleUI(boolean show) {
		int i = View.GONE;
		if(show){ i = View.VISIBLE;}
		mPrevBtn.setVisibility(i);
		mNextBtn.setVisibility(i);
	}
	
	//-----------------------------------------------
	@Override
	public void onClick(View v) {
		if(v == mNextBtn){
			goNextPage();
		}else if(v == mPrevBtn){
			goPrevPage();
		}else{
			// Only the two buttons are registered here, so any other view reaching this listener
			// is an error.
			throw new RuntimeException("this is not controller view = " + v);
		}		
	}

	private void goNextPage() {
        if (me.getWebView().canGoForward()) {
        	me.getWebView().goForward(); 
        }
        updateNavigationUI();
	}

	private void goPrevPage() {
		if (me.getWebView().canGoBack()) {
        	me.getWebView().goBack();
        }
        updateNavigationUI();
	}

	/**
	 * Each icon shows enabled or disabled according to whether the WebView can currently move that
	 * way.
	 */
	public void updateNavigationUI(){
        if (me.getWebView().canGoBack()) {
            mPrevBtn.setImageResource(R.drawable.webview_icon_previous);
        } else {
            mPrevBtn.setImageResource(R.drawable.webview_icon_previous_disable);
        }
        if (me.getWebView().canGoForward()) {
            mNextBtn.setImageResource(R.drawable.webview_icon_next);
        } else {
            mNextBtn.setImageResource(R.drawable.webview_icon_next_disable);
        }
	}
	
}
