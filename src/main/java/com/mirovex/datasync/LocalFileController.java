/*
 * Browses the device file system from a root chosen at construction, keeping the current directory
 * as a string path. Listings are sorted newest first and handed to the callback before listFiles
 * returns. File contents are read by a background task that passes the bytes to a callback.
 */
package com.mirovex.datasync;

import android.content.Context;
import android.os.Environment;

import com.galrato.RequestDropboxTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalFileController implements SyncSource<File> {

	private String ROOT_PATH = "";

	private String currentPath = ROOT_PATH;

	LocalFileController() {

	}

	public LocalFileController(Context context) {
		// External storage is used only when it is mounted writable; otherwise the app's private
		// files directory becomes the root.
		ROOT_PATH = ((isExternalStorageWritable()) ? Environment
				.getExternalStorageDirectory() : context.getFilesDir())
				.getAbsolutePath();
		currentPath = ROOT_PATH;
	}

	@Override
	public void listFiles(File file, ListFilesCallback<File> listFilesCallback) {

		// listFiles returns null for a path that is not a readable directory, so the loop throws
		// and the error callback gets the exception. Any exception thrown by the callback's own
		// listFiles lands there too.
		try {
			if (listFilesCallback != null) {
				ArrayList<File> fs = new ArrayList<File>();
				for (File f : file.listFiles()) {
					fs.add(f);
				}
				Collections.sort(fs, getCompareByLastModified());
				listFilesCallback.listFiles(fs);
			}
		} catch (Exception e) {
			listFilesCallback.error(e);
		}
	}

	private Comparator<File> getCompareByLastModified() {

		Comparator<File> comparator = new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Comparing rhs to lhs reverses the order, so a file modified at 2000 sorts before
				// one at 1000.
				Long cuOrder = lhs.lastModified();
				Long anOrder = rhs.lastModified();
				int compareOrder = anOrder.compareTo(cuOrder);

				return compareOrder;
			}
		};
		return comparator;
	}

	@Override
	public void listFiles(ListFilesCallback<File> listFilesCallback) {
		listFiles(new File(currentPath), listFilesCallback);

	}

	@Override
	public void listFiles(String _currentPath,
						  ListFilesCallback<File> listFilesCallback) {
		listFiles(new File(_currentPath), listFilesCallback);
	}

	/**
	 * 得到檔案內容的byte aray
	 *
	 * @param dropboxFile
	 * @param getBytesCallBack
	 */
	@Override
	public void getBytes(final File dropboxFile,
						 final GetBytesCallBack getBytesCallBack) {
		// Null arguments are ignored, and no callback is made.
		if (dropboxFile != null && getBytesCallBack != null) {
			RequestDropboxTask<GetFileInputStreamTask> task = new RequestDropboxTask<GetFileInputStreamTask>() {

				@Override
				public GetFileInputStreamTask newTask() {
					return new GetFileInputStreamTask(dropboxFile) {
						@Override
						protected void onPostExecute(byte[] result) {
							getBytesCallBack.getBytes(result);
						}
					};
				}
			};
			task.execute();
		}
	}

	/**
	 * 得到當前的路徑
	 */
	@Override
	public String getCurrentPath() {
		// Strips the root prefix, so the root followed by /Music is returned as /Music.
		return currentPath.replace(ROOT_PATH, "");
	}

	/**
	 * 設定當前的路徑
	 */
	@Override
	public void setCurrentPath(String currentPath) {
		// Paths that are not existing directories are ignored without notice; the text is stored
		// as given, and isRoot compares it literally.
		if (new File(currentPath).isDirectory()) {
			this.currentPath = currentPath;
		}
	}

	@Override
	public boolean setCurrentPath(File currentPath) {
		if (currentPath != null && currentPath.isDirectory()) {
			this.currentPath = currentPath.getAbsolutePath();
			return true;
		}
		return false;
	}

	@Override
	public void up() {
		// Does nothing once the current path equals the root text.
		if (!isRoot()) {
			currentPath = (new File(currentPath)).getParent();
		}
	}

	/**
	 * Root
	 */
	@Override
	public void goRoot() {
		currentPath = ROOT_PATH;
	}

	@Override
	public boolean isRoot() {
		return currentPath.equals(ROOT_PATH);
	}

	@Override
	public InputStream getStream(File dropboxFile) throws IOException {
		return new FileInputStream(dropboxFile);
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable; read-only and every other state give false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return false;
		}
		return false;
	}

}
