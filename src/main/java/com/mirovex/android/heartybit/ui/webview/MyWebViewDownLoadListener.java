/*
 * Handles WebView download requests: when external storage is not mounted it shows a centered long
 * toast saying an SD card is needed, otherwise it starts a MyDownloaderTask for the requested URL.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.Toast;

public class MyWebViewDownLoadListener implements DownloadListener {
	Context mContext;

	/** Construct a new MyWebViewDownLoadListener */
	public MyWebViewDownLoadListener(Context cxt) {
		mContext = cxt;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast t = Toast.makeText(mContext, "需要SD卡。", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else {
			MyDownloaderTask task = new MyDownloaderTask(mContext);
			task.execute(url);

		}
	}
}
