/*
 * Downloads one Dropbox file fully into memory on a background thread and hands the byte array, or
 * null after a Dropbox or I/O failure, to the subclass's onPostExecute.
 */
package com.galrato;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GetFileInputStreamTask extends AsyncTask<Object, Integer, byte[]> {
	private final String TAG = "DownloadFileList";
	private DropboxAPI<?> mApi;
	private String mPath;

	public GetFileInputStreamTask(DropboxAPI<?> api, String path) {
		mApi = api;
		mPath = path;
	}
	@Override
	protected byte[] doInBackground(Object... params) {
		byte[] bs = null;
		try {
			InputStream is = mApi.getFileStream( mPath , null);
			bs = covert( is);
		} catch (DropboxException e) {
			Log.e(getClass().toString(), "DropboxException " + mPath, e);
		}catch (IOException e) {
			Log.e(getClass().toString(), "DropboxException " + mPath, e);
		}
		return bs;
	}
	
    /**
     * Reads in 16 KB chunks until the end of the stream; a 40000-byte file takes reads of 16384,
     * 16384 and 7232 bytes.
     */
    private byte[] covert(InputStream is) throws IOException {
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    int nRead;
	    byte[] data = new byte[16384];
	    try {
	    while ((nRead = is.read(data, 0, data.length)) != -1) {
	      buffer.write(data, 0, nRead);
	    }
	    } finally {
	      // The stream is closed even if a read throws, and the IOException then reaches
	      // doInBackground, which returns null.
	      is.close();
	    }
	    buffer.flush();
	    byte[] ans = buffer.toByteArray();
	    buffer.close();
	    return ans;
    } 
	
	@Override
	abstract protected void onPostExecute(byte[] result) ;
}
