package com.galrato;

import com.dropbox.client2.DropboxAPI;

import java.util.ArrayList;

/**
 * get the upload success files.
 */
public interface UploadDropboxFilesCallback {
	/**
	 * Receives the Dropbox entries of the files whose upload completed.
	 */
	public void uploadedFiles(ArrayList<DropboxAPI.Entry> uploaded);
}
