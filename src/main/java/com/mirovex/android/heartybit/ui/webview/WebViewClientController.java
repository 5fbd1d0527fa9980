/*
 * A WebViewClient that keeps the browser controls in step with page loads. A page start resets the
 * load flags, zeroes and shows the progress bar, and turns the refresh button into a stop button.
 * A page finish marks loading done, hides the bar, restores the refresh icon, writes the URL into
 * the address field and refreshes back and forward. The same button reloads the address text when
 * loading is done and otherwise stops the load and forces the finished state. Progress comes from
 * the WebChromeClient returned by getWebChromeClient, which the WebView has to be given
 * separately.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.tool.Tooler;

public class WebViewClientController extends WebViewClient implements View.OnClickListener {
	private MyWebActivity me;
	private boolean mLoadingFinished = false;
	private boolean mResourceLoaded = false;
	private boolean mRedirect = false;
	private final int MAX_PROGRESS_VALUE = 100, MIN_PROGRESS_VALUE = 0;
	
	private ProgressBar mProgressBar = null;
	private ImageButton mRefreshBtn = null;
	private AutoCompleteTextView mAddrView = null;
	
	// 進度條
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress){
			// Progress runs from 0 to 100, the maximum set in the constructor.
			mProgressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}; 	
	
	WebViewClientController(MyWebActivity me){
		this.me = me;
		mProgressBar = (ProgressBar) me.findViewById(R.id.myProgressBar);
        mRefreshBtn = (ImageButton) me.findViewById(R.id.refreshButton);
        mAddrView = (AutoCompleteTextView) me.findViewById(R.id.address);
        mProgressBar.setMax(MAX_PROGRESS_VALUE);
        mRefreshBtn.setOnClickListener(this);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error cancels the load, with no prompt to the user.
		handler.cancel();
	}
	
	//=====================================
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		setPageStarted();
		super.onPageStarted(view, url, favicon);
	}
	
	private void setPageStarted() {
		mLoadingFinished = false;
        mResourceLoaded = false;

        mProgressBar.setProgress(MIN_PROGRESS_VALUE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRefreshBtn.setImageResource(R.drawable.webview_icon_refresh_stop);
	}

	@Override
	public void onPageFinished(WebView view, String url){
        setPageFinished(url);
		super.onPageFinished(view, url);
	}
	
	public void setPageFinished(String url) {
		// When mRedirect is false, the load is marked finished and the controls are updated; when
		// it is true, only the flag is cleared.
		if (!mRedirect) {
            mLoadingFinished = true;
            mProgressBar.setVisibility(View.GONE);
        }

        if(mLoadingFinished && !mRedirect){
            mRefreshBtn.setImageResource(R.drawable.webview_icon_refresh);
            mAddrView.setText(url);
            me.updateNavigationUI();
            mResourceLoaded = true;
        }else{
            mRedirect = false;
        }
	}
	
	//=====================================
	@Override
	public void onLoadResource(WebView view, String url) {
		// For resource URLs containing "/watch?ajax", the address field shows a watch URL built
		// from the extracted id; a null or empty id leaves it as it is.
		if(isYoutubeLink(url)){
			String youtubeId = Tooler.getInstance().getYoutubeId(url);
			if(!isNullAndEmpty(youtubeId)){
				String mAddress = "http://www.youtube.com/watch?v=" + youtubeId;
				mAddrView.setText(mAddress);
			}
		}
		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
		// Returns true only for mailto links, so the WebView does not load them; other URLs return
		// false and load normally.
		return sendByEmail(newUrl);
	}

	private boolean sendByEmail(String newUrl) {
		boolean sendMail = false;
		String s = newUrl.trim();
		if(s.startsWith("mailto")){
			ContextTool.Tool tool = ContextTool.getTool(me);
			// replace removes every "mailto:", so "mailto:x" becomes "x" for the mail intent.
			tool.intentToGmail(s.replace("mailto:", ""),null, null, null);
			sendMail = true;
		}
		return sendMail;
	}

	private boolean isYoutubeLink(String url) {
		return url.contains("/watch?ajax");
	}

	private boolean isNullAndEmpty(String str) {
		// True for null or the empty string.
		return !(str !=null && !str.isEmpty());
	}

	//===============================================================
	public boolean ismLoadingFinished() {
		return mLoadingFinished;
	}

	public boolean ismResourceLoaded() {
		return mResourceLoaded;
	}

	public boolean ismRedirect() {
		return mRedirect;
	}

	public WebChromeClient getWebChromeClient() {
		return webChromeClient;
	}

	@Override
	public void onClick(View v) {
		// The refresh button also works as stop while a page is loading.
		if(mLoadingFinished){	
        	me.getWebView().loadUrl(mAddrView.getText().toString());
        }else{
        	me.getWebView().stopLoading();
        	// Stopping a load may not trigger a finish callback, so the finished state is set here
        	// with the WebView's current URL.
        	setPageFinished(me.getWebView().getUrl());
        }
	}

	public void toggleUI(boolean show) {
		int i = View.GONE;
		if(show){ i = View.VISIBLE;}
		mRefreshBtn.setVisibility(i);
		mAddrView.setVisibility(i);
	}
}
