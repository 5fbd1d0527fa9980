/*
 * Lists the children of one Dropbox folder on a background thread and passes them, wrapped as
 * DropboxFile objects, to the abstract complete method on the UI thread. The list is null when the
 * Dropbox request fails.
 */
package com.galrato;

import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.util.ArrayList;

/**
 * This get a dropbox's files and directories Entry collection
 * 
 *
 */
public abstract class GetDropboxInfoTask extends AsyncTask<Object, Integer, ArrayList<DropboxFile>> {
	private final String TAG = "DownloadFileList";
	private final int FILES_LIMIT = 5000;
	
	private DropboxAPI<?> mApi;
	private String mPath;

	public GetDropboxInfoTask(DropboxAPI<?> api, String path) {
		mApi = api;
		mPath = path;
	}

	@Override
	protected ArrayList<DropboxFile> doInBackground(Object... params) {
	    
		// make path dir type
	    if(mPath != null && ! mPath.equals("")){
			String _mPath = new String( mPath);
			_mPath += File.separator;
			mPath = _mPath;			
		}else{
			mPath = ""; 
		}
	    
	    ArrayList<DropboxFile> dFiles = null;
	    try {
			// At most 5000 entries are requested, and passing true asks for the folder's contents
			// and not only its own metadata.
			DropboxAPI.Entry entry = mApi.metadata(mPath, FILES_LIMIT, null, true, null);
			dFiles = new ArrayList<DropboxFile>();
			for ( DropboxAPI.Entry ent : entry.contents ) {
		          // Null children are skipped, so the list can be shorter than entry.contents.
		          if (ent != null) {
		        	DropboxFile dFile = new DropboxFile( ent);
		            dFiles.add(dFile);
		          }
			}
		} catch (DropboxException e) {
			e.printStackTrace();
		}
		return dFiles;
	}
	
	@Override
	protected void onPostExecute(ArrayList<DropboxFile> result) {
		complete( result);
	}
	
	abstract void complete( ArrayList<DropboxFile> dFiles);
}
