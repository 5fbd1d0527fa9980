/*
 * Background task that reads one whole file into a byte array. Subclasses get the bytes, or null
 * after an I/O error, in onPostExecute on the UI thread.
 */
package com.mirovex.datasync;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GetFileInputStreamTask extends AsyncTask<Object, Integer, byte[]> {

	private final String TAG = "DownloadFileList";

	private File mPath;

	public GetFileInputStreamTask(File path) {
		mPath = path;
	}

	@Override
	protected byte[] doInBackground(Object... params) {
		byte[] bs;
		try {
			FileInputStream fs = new FileInputStream(mPath);
			bs = covert(fs);
		} catch (IOException e) {
			Log.e(getClass().toString(), "DropboxException " + mPath, e);
			bs = null;
		}
		return bs;
	}

	/**
	 * Copies the stream in 16 KiB chunks until read returns -1, then closes both streams; an empty
	 * file yields a zero-length array.
	 */
	private byte[] covert(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		buffer.flush();
		byte[] ans = buffer.toByteArray();
		buffer.close();
		is.close();
		return ans;
	}

	@Override
	abstract protected void onPostExecute(byte[] result);

}
