/*
 * Stand-in for the Dropbox client2 SDK (its v1 service is retired and the SDK is not served):
 * sign-in links at once, and the account is a local folder that the setting dropbox_folder names
 * (project.properties), which it lists, reads and writes.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DropboxAPI<S extends Session> {

	public static class Entry {
		public boolean isDir;
		public String path;
		public List<Entry> contents;

		public String fileName() {
			return new File(path).getName();
		}
	}

	private final S session;

	public DropboxAPI(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	private File local(String path) throws DropboxException {
		try {
			return new File(ResourceBundle.getBundle("project").getString("dropbox_folder"), path);
		} catch (MissingResourceException e) {
			throw new DropboxException("No dropbox_folder setting");
		}
	}

	private Entry entry(File f, String path) {
		Entry e = new Entry();
		e.isDir = f.isDirectory();
		e.path = path;
		return e;
	}

	/** The entry at path, with its children when list is true and it is a folder. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File f = local(path);
		if (!f.exists()) throw new DropboxException("Not found: " + path);
		Entry e = entry(f, path);
		if (list && e.isDir) {
			e.contents = new ArrayList<Entry>();
			String[] names = f.list();
			Arrays.sort(names);
			for (String name : names) {
				String child = (path.endsWith("/") ? path : path + "/") + name;
				e.contents.add(entry(new File(f, name), child));
			}
		}
		return e;
	}

	public InputStream getFileStream(String path, String rev) throws DropboxException {
		try {
			return new FileInputStream(local(path));
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
	}

	public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener)
			throws DropboxException {
		File f = local(path);
		f.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					if (listener != null) listener.onProgress(done, length);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
		return entry(f, path);
	}
}
