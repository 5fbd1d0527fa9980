/*
 * Browser screen that hosts a WebView with an address bar and switches between browsing and a crop
 * mode over the page. The controllers for touch, page client and cropping are created in initUI
 * with the activity passed in; the two toggle methods rewire the back and green buttons and tell
 * each controller which mode is active. Page state is handed to the history controller on pause
 * and restored on create when no URL was passed in. getWebViewBitmap lets any thread obtain a
 * snapshot of the current page.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.network.LogService;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.SlidingItemActivity;
import com.mirovex.tool.GoogleSearch;
import com.mirovex.tool.Tooler;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MyWebActivity extends SlidingItemActivity{
	public static final String HOMEPAGE="Homepage";
	public static final String HOMEPAGE_URL="http://www.google.com";
	public static final String PREF_WEBVIEW="PREF_WEBVIEW";
	public static final String TAG = MyWebActivity.class.getName();

	enum WebMode {
		web, crop
	}

	public enum WebKey {

		url;
	}

	private WebMode mode;
	private ImageButton mBackBtn;
	private ImageButton mGreenBtn;

	private WebView mWebView;
	private AutoCompleteTextView mAddrView;
	private ImageButton mAddrClearBtn;
	private SharedPreferences mPreferences;

	private WebViewActivityController activityController = null;
	private WebViewClientController webViewClientController = null;
	private UrlHistoryController urlHistoryController = null;
	private CropWebController cropImageController = null;

	private Bundle bundle = null;
    private LogService.LogFileFrom logFileFrom;
	private GoogleSearch search = Tooler.getInstance().getGoogleSearch();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Configure.init(this);
		setContentView(R.layout.webview_activity_main);
		init();
		urlHistoryController = UrlHistoryController.getInstance();
		urlHistoryController.setupView(this);

		// Start-up page choice: a URL from the intent extras wins, then WebView state saved by an
		// earlier pause, then the stored home page.
		Bundle inState = urlHistoryController.getState();

		if (bundle != null) {
			loadUrl(bundle.getString(WebKey.url.toString()));

		} else if (inState != null) {
			mWebView.restoreState(inState);

		} else {

			loadHome();
		}
	}

	private void init() {
		// The extras decide both the start page in onCreate and whether onPause saves state.
		bundle = getIntent().getExtras();
		mPreferences = getSharedPreferences(PREF_WEBVIEW, MODE_PRIVATE);
		initUI();
		setupWebView();
	}

	private void initUI() {
		mWebView = (WebView) findViewById(R.id.myWebView);
		mBackBtn = (ImageButton) findViewById(R.id.backButton);
		mGreenBtn = (ImageButton) findViewById(R.id.greenButton);
		mAddrView = (AutoCompleteTextView) findViewById(R.id.address);
		mAddrClearBtn = (ImageButton) findViewById(R.id.address_clear);

		mAddrView.clearFocus();
		mWebView.requestFocus();

		activityController = new WebViewActivityController(this);
		webViewClientController = new WebViewClientController(this);
		cropImageController = new CropWebController(this);

		// Runs before onCreate assigns urlHistoryController, so toggleUI skips the controllers on
		// this first call and only the button listeners and mode are set.
		toggleToWebMode();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具

		mWebView.setWebViewClient(webViewClientController);
		mWebView.setWebChromeClient(webViewClientController
				.getWebChromeClient());

		mWebView.setOnLongClickListener(activityController);
		mWebView.setOnTouchListener(activityController);

		MyWebViewDownLoadListener myWebViewDownListener = new MyWebViewDownLoadListener(
				this);
		mWebView.setDownloadListener(myWebViewDownListener);

	}

	public void loadHome() {
		// Falls back to HOMEPAGE_URL when nothing is stored under the HOMEPAGE key.
		loadUrl(mPreferences.getString(HOMEPAGE, HOMEPAGE_URL));
	}

	public void loadUrl(String input) {


		String validUrl;
		// Input without a valid protocol, such as cats, fails to parse and is turned into a search
		// URL; parsable input is loaded as given.
		try {
			URL url = new URL(input);
			validUrl = url.toString();

		} catch (MalformedURLException e) {
			validUrl = search.getSearchUrl(input);
		}
		mWebView.loadUrl(validUrl);
	}

	public void updateNavigationUI() {
		urlHistoryController.updateNavigationUI();
	}

	public String getUrl() {
		return mWebView.getUrl();
	}

	public WebView getWebView() {
		return mWebView;
	}

	public Bitmap getWebViewBitmap() {
		// The WebView draws on the UI thread only; another thread waits for it there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			FutureTask<Bitmap> shot = new FutureTask<Bitmap>(new Callable<Bitmap>() {
				@Override
				public Bitmap call() {
					return getWebViewBitmap();
				}
			});
			runOnUiThread(shot);
			try {
				return shot.get();
			} catch (Exception e) {
				return null;
			}
		}
	    // Destroying and rebuilding the cache makes it reflect the page as drawn now rather than
	    // an earlier frame.
	    mWebView.destroyDrawingCache();
        mWebView.buildDrawingCache();
        Bitmap btp =mWebView.getDrawingCache();
        // Make a copy of the bitmap
        return Bitmap.createBitmap(btp);
	}

	public void toggleCropMode() {
		cropImageController.toggleMode();
	}

	void toggleToWebMode() {
		// In web mode the green button's long click goes to the activity controller and back
		// closes the screen; crop mode hands both to the crop controller.
		mGreenBtn.setOnLongClickListener(activityController);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mode = WebMode.web;
		toggleUI(mode);
	}

	void toggleToCropMode() {
		mBackBtn.setOnClickListener(cropImageController);
		mGreenBtn.setOnLongClickListener(cropImageController);
		mode = WebMode.crop;
		toggleUI(mode);
	}

	void toggleUI(WebMode mode) {
		boolean isWebMode = mode == WebMode.web;
		// Null until onCreate has fetched the history controller.
		if (urlHistoryController != null) {
			urlHistoryController.toggleUI(isWebMode);
			activityController.toggleUI(isWebMode);
			webViewClientController.toggleUI(isWebMode);
		}
	}

	void loadSuggestUrl() {
		loadUrl(mAddrView.getText().toString());
		mAddrView.clearFocus();
		mWebView.requestFocus();
	}

	void hightlightAdressText(boolean hasFocus) {

		// On focus the whole address is selected for replacing; on leaving, an emptied field gets
		// the current page URL back and the selection collapses to the start.
		if (hasFocus) {
			mAddrView.setSelectAllOnFocus(true);
			mAddrView.setSelection(0, mAddrView.getText().length());
		} else {

			if (mAddrView.getText().toString().trim().length() == 0) {
				mAddrView.setText(mWebView.getUrl());
			}
			mAddrView.setSelection(0, 0);
		}
	}

	void toggleAddrClearButton(boolean hasFocus) {
		if (hasFocus) {
			mAddrClearBtn.setVisibility(View.VISIBLE);
		} else {
			mAddrClearBtn.setVisibility(View.GONE);

		}
	}

	public void setAutoCompleteTextViewList(ArrayList<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.webview_search_suggestion_item, list);
		mAddrView.setAdapter(adapter);
	}

	private boolean mScreenLock=false;
	/**
	 * Stores the flag and loads the text of the stop_scroll raw resource when locking, or
	 * start_scroll when unlocking, into the WebView through loadUrl.
	 */
	public synchronized void setScreenLock(boolean lock) {
		mScreenLock=lock;
		if(lock){
			mWebView.loadUrl(ContextTool.getInstance().getRawString(R.raw.stop_scroll));
		}else{	
			mWebView.loadUrl(ContextTool.getInstance().getRawString(R.raw.start_scroll));
		}
	}
	
	public boolean isScreenLock() {
		return mScreenLock;
	}
	
    @Override public void onResume() {
    	super.onResume();
    	mWebView.onResume();
    }

    @Override public void onPause() {
    	super.onPause();
    	// State is saved only when the screen was not opened with a URL, so a URL launch leaves
    	// the session kept for later plain launches untouched.
    	if(bundle == null){
    		Bundle outState = new Bundle();
			mWebView.saveState(outState);
			urlHistoryController.setState(outState);
    	}
      try {
          // WebView.onPause is invoked by reflection; the listed reflection exceptions are
          // ignored, and only some other exception leads to a direct onPause call.
          Class.forName("android.webkit.WebView")
              .getMethod("onPause", (Class[]) null)
              .invoke(mWebView, (Object[]) null);

      } catch(ClassNotFoundException cnfe) {

      } catch(NoSuchMethodException nsme) {

      } catch(InvocationTargetException ite) {

      } catch (IllegalAccessException iae) {

      } catch (Exception e) {
          mWebView.onPause();
      }
    }

}
