/*
 * Wraps a single Dropbox metadata entry and exposes only its name, its directory flag and its path
 * for browsing.
 */
package com.galrato;

import com.dropbox.client2.DropboxAPI;

/**
 * Wraps a Dropbox entry returned by GetDropboxInfoTask.
 */
public class DropboxFile {
	private DropboxAPI.Entry mEntry;
	private String cachePath = null;
	
	public DropboxFile(DropboxAPI.Entry entry) {
		mEntry = entry ;
	}

	public String getFileName() {
		return mEntry.fileName();
	}

	public boolean isDir() {
		return mEntry.isDir;
	}

	public String getPath() {
		return mEntry.path;
	}
}
