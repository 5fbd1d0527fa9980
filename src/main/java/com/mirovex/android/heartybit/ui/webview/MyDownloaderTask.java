package com.mirovex.android.heartybit.ui.webview;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;

import java.io.File;
import java.net.URL;

/**
 * Downloads a file the browser offers into the Documents folder of the FileBox and says where it
 * went.
 */
public class MyDownloaderTask extends AsyncTask<String, Void, File> {

	private final Context mContext;

	public MyDownloaderTask(Context context) {
		mContext = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			return ContextTool.getInstance().getFileBox().save(FileBox.PathEnum.Documents, new URL(urls[0]));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			Toast.makeText(mContext, R.string.mr_upload_failed, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
