/*
 * Connects the browser screen's address bar and home and cut buttons to MyWebActivity. Text
 * changes ask for search suggestions and pass them to the activity, and an editor action or a
 * chosen suggestion loads a page. A long press on a link or image in the WebView locks the screen
 * and gives the activity a drag-drop handler chosen by the kind of URL. A long press on home
 * offers to save the current page as the home page.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.ui.index.DragDropHandler;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.GoogleSearch;
import com.mirovex.tool.Tooler;

import java.util.ArrayList;

public class WebViewActivityController implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, TextWatcher, TextView.OnEditorActionListener {	
	private MyWebActivity me;
	private GoogleSearch search = Tooler.getInstance().getGoogleSearch();
	private ImageButton mAddrClearBtn, mHomeBtn,mScissorBtn;
	private AutoCompleteTextView mAddrView;	  
	 
	/**
	 * The layout must already hold these ids, since listeners are set on the found views straight
	 * away.
	 */
	WebViewActivityController(MyWebActivity myWebActivity) { 
		me = myWebActivity;
		mHomeBtn = (ImageButton) me.findViewById(R.id.homeButton);
		mScissorBtn = (ImageButton) me.findViewById(R.id.cutButton);
		mAddrView = (AutoCompleteTextView) me.findViewById(R.id.address);
		mAddrClearBtn = (ImageButton) me.findViewById(R.id.address_clear);
		mScissorBtn.setOnClickListener(this); 
		mHomeBtn.setOnClickListener(this);
		mHomeBtn.setOnLongClickListener(this);

		mAddrClearBtn.setOnClickListener(this);
        mAddrView.setOnClickListener(this);
        mAddrView.setOnFocusChangeListener(this);
        mAddrView.addTextChangedListener(this);
        mAddrView.setOnEditorActionListener(this);
        mAddrView.setOnItemClickListener(this);
	}

	public void toggleUI(boolean show) {
		int i = View.GONE;
		if(show){ i = View.VISIBLE;}
		mHomeBtn.setVisibility(i);
		mScissorBtn.setVisibility(i);
	}		
	
	@Override public void onClick(View v) {
		if(v == mHomeBtn) {
			me.loadHome();
		} else if(v == mScissorBtn) {
			me.toggleCropMode();
		} else if(v == mAddrClearBtn) {
			mAddrView.setText("");
		}
	}

	/**
	 * Matches by view id, so the green button and the WebView are handled whenever they use this
	 * listener; every branch returns false, leaving the long press unconsumed.
	 */
	@Override public boolean onLongClick(View v) {
		if(v.getId() == R.id.greenButton) {
			onGreenPointLongClick();
		} else if(v.getId() == R.id.myWebView){
			return onWebViewLongClick((WebView) v);
		} else if(v.getId() == R.id.homeButton){
			onHomePageLongClick();
		}
		return false;
	}
	
	@Override public boolean onTouch(View v, MotionEvent event) {
		if(v == mAddrView){
			mAddrView.requestFocus();	
		}
	    // Returning false lets the touch go on to normal handling; the finger lifting releases the
	    // lock set by a WebView long press.
	    if(event.getAction() == MotionEvent.ACTION_UP){
	    	// 解除螢幕上下也聽鎖定
	    	me.setScreenLock(false);
	    }
		return false;
	}
	
	private boolean onWebViewLongClick(WebView v) {
	    WebView.HitTestResult result = v.getHitTestResult();
	    // A null extra means the press hit no link or image URL, so nothing is locked or dragged.
	    if (result.getExtra() != null) {
	    	// 螢幕上下聽鎖定
	    	me.setScreenLock(true);
	    	handleHitTestResult(result); 
	    }
	    return false;
	}

	private void handleHitTestResult(WebView.HitTestResult result) {
		// Images get the image handler; plain links, or any extra containing "ytimg", go through
		// the URL checks in getDragDorp.
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE||
				result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			me.setDragDropHandler(getDragDorp(result.getExtra(), true, false));
		}else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE||
				result.getExtra().contains("ytimg")) {
			me.setDragDropHandler(getDragDorp(result.getExtra(), false, false));
		}
	}
	 
	private void onGreenPointLongClick() {
		String url = me.getUrl();
		me.setDragDropHandler(getDragDorp(url, false, true)); 
	}
 
	private void onHomePageLongClick() {
		DialogKit.showConfirmDialog(me, R.string.confirm_set_homepage, 
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						String url = me.getWebView().getUrl();
						// Mode 0 keeps the file private to the app; the URL saved is the one the
						// WebView shows when the user confirms.
						SharedPreferences preferences = me.getSharedPreferences("PREF_WEBVIEW", 0);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Homepage", url);
						editor.commit();
					}}, null);
	}
	
	/**
	 * Precedence: the image flag, then a non-empty YouTube id, then a known file extension, then a
	 * web page. For example, a URL yielding a YouTube id gets DragDropYouTube even if it ends in a
	 * file extension.
	 */
	private DragDropHandler getDragDorp(String url, boolean isImage, boolean isGreenPoint){
		String youtubeId = Tooler.getInstance().getYoutubeId(url);
		FileExtensionEnum f = GlobalMethod.getInstance().getExtensionByFileName(url);
		DragDropHandler ans; 
		if(isImage){
			ans = new DragDropImage(me, url);
		}else if(youtubeId != null && !"".equals(youtubeId)){
			ans = new DragDropYouTube(me, url);
		}else if(f != null){
			ans = new DragDropFile(me, url);
		}else{
			ans = new DragDropWeb(me, url, isGreenPoint);
		}
		return ans;
	}

	//======================================================================
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override 
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
		// One suggestion request per text change, including changes made by setText such as the
		// clear button; results are handed to the activity as they arrive.
		search.autocomplete(s.toString(), new GoogleSearch.GoogleSearchListener() {
			@Override
			public void onReceived(ArrayList<String> list){
				me.setAutoCompleteTextViewList(list);
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	//======================================================================
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action loads the current text; returning false leaves the key event to
		// default handling too.
		me.loadUrl(v.getText().toString());
		return false;
	}

	//======================================================================	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		me.loadSuggestUrl();
	}
	
	//======================================================================	
  	@Override 
	public void onFocusChange(View v, boolean hasFocus) {
	  	// Only the address field's focus changes show the clear button and highlight its text.
	  	if(v == mAddrView) {
	  		me.toggleAddrClearButton(hasFocus);
	  		me.hightlightAdressText(hasFocus);
	  	}
	}
}
