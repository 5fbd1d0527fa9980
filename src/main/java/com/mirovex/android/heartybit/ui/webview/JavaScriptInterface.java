/*
 * Receives a string from page JavaScript through the bridged callback method, logs it, and keeps
 * the latest value for getDomHtml.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	private String domHtml=null;

	JavaScriptInterface() {
	}
	
    @JavascriptInterface
    public void callback(String jsString) {
        //用于js调用的方法
    	Log.d("kirin", jsString);
    	this.domHtml = jsString;
    }
    
    public String getDomHtml() {
		return domHtml;
	}
}
