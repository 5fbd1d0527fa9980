/*
 * Navigation and reading over a file tree: a current path moved by setCurrentPath, up and goRoot,
 * listings delivered by callback, and contents read by stream or byte callback.
 */
package com.mirovex.datasync;

import java.io.InputStream;

public interface SyncSource<FILE> {

	String getCurrentPath();

	void setCurrentPath(String currentPath);

	boolean setCurrentPath(FILE currentPath);

	void goRoot();

	void up();

	void listFiles(String dPath, ListFilesCallback<FILE> listFilesCallback);

	void listFiles(FILE file, ListFilesCallback<FILE> listFilesCallback);

	void listFiles(ListFilesCallback<FILE> listFilesCallback);

	InputStream getStream(FILE name) throws Exception;

	void getBytes(FILE dropboxFile, GetBytesCallBack getBytesCallBack);

	boolean isRoot();

}
