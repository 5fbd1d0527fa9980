/*
 * Wraps the Dropbox client for an Android app: login builds a session from any access token saved
 * in shared preferences, startAuthentication and saveStoreKeys link an account and persist its
 * token, and removeStoreKeys forgets it. Browsing goes through a mutable currentPath that
 * setCurrentPath, up and goRoot move and that the no-path listFiles reads. Listing, byte download
 * and upload run as background tasks that report through callbacks, while getStream reads on the
 * calling thread. login must be called before any method that touches api.
 */
package com.galrato;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;
import com.mirovex.datasync.GetBytesCallBack;
import com.mirovex.datasync.ListFilesCallback;
import com.mirovex.datasync.SyncSource;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class DropBoxController implements SyncSource<DropboxFile> {
	// /////////////////////////////////
	// Please edit the info below: /////
	// /////////////////////////////////
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;
	private static final String ACCOUNT_PREFS_NAME = "prefs";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	/**
	 * Null until login runs, and set back to null by removeStoreKeys, so every call that uses it
	 * needs a fresh login after keys are removed.
	 */
	private DropboxAPI<AndroidAuthSession> api = null;

	/**
	 * Both "" and "/" count as the root in isRoot.
	 */
	private String currentPath = "";
	
	/**
	 * login dropbox,<br>
	 * you want to show some dialog, write in BeforeAuthListener 
	 * 
	 * @param context
	 * @return isLogin
	 */
	public boolean login(Context context){
		AndroidAuthSession session = buildSession(context);
		api = new DropboxAPI<AndroidAuthSession>(session);	
		return isLogin();
	}
	
	/**
	 * login dropbox?
	 * @return <b>true</b> if login in dropbox
	 */
	public boolean isLogin(){
		// Any exception, such as the one thrown when api is still null, leaves this false, so the
		// method reports not linked instead of failing.
		boolean ret = false;
		try {
			AndroidAuthSession sas = api.getSession();
			ret = sas.isLinked();
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Start authentication with Dropbox API.
	 * 
	 * @param context
	 */
	public void startAuthentication(Context context, BeforeAuthListener listener){
		// Throws if login has not run, because api is still null.
		AndroidAuthSession sas = api.getSession();
		if (!sas.isLinked()) {
			// The listener runs only when a new authentication is actually about to start, never
			// when the session is already linked.
			if(listener != null){ listener.beforeStartAuthentication(this); }
			sas.startAuthentication(context);
		}
	}
	
	public void saveStoreKeys(Context context){
		AndroidAuthSession sas = api.getSession();
	
		// This is only true once the authentication flow begun by startAuthentication has returned
		// successfully, so calling this at other times does nothing.
		if (sas.authenticationSuccessful()) {
			try {			
				// Mandatory call to complete the auth
				sas.finishAuthentication();

				// Store it locally in our app for later use
				TokenPair tokens = sas.getAccessTokenPair();
				storeKeys(context, tokens.key, tokens.secret);
			} catch (IllegalStateException e) {
				Log.i(getClass().toString(),
						"Error authenticating", e);
			}
		}
	}
	
	public void removeStoreKeys(Context context){
		// Dropping api makes isLogin return false right away; the cleared preferences then make
		// the next login build a session without a token.
		api = null;
		removeKeys(context);
	}

	/*
	 * Shows keeping the access keys returned from Trusted Authenticator in a
	 * local store, rather than storing user name & password, and
	 * authenticating each time (which is not to be done, ever).
	 */
	private AndroidAuthSession buildSession(Context context) {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session;

		String[] stored = getKeys(context);
		// Keys are stored only as a pair, so a session with a token is built only when both the
		// key and the secret are present.
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],
					stored[1]);
			session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE,
					accessToken);
		} else {
			session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE);
		}

		return session;
	}

	private String[] getKeys(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}

	private void storeKeys(Context context, String key, String secret) {
		// Save the access key for later
		SharedPreferences prefs = context.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(ACCESS_KEY_NAME, key);
		edit.putString(ACCESS_SECRET_NAME, secret);
		// commit writes synchronously, so the keys are on disk before the next login reads them.
		edit.commit();
	}

	private void removeKeys(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				ACCOUNT_PREFS_NAME, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(ACCESS_KEY_NAME);
		edit.remove(ACCESS_SECRET_NAME);
		edit.commit();
	}

	@Override
	public void listFiles(DropboxFile dropboxFile, final ListFilesCallback<DropboxFile> listFilesCallback) {
		if(dropboxFile.isDir()){
			listFiles(dropboxFile.getPath(), listFilesCallback);
		}else{
			// A plain file cannot be listed, so the error goes to the callback and no task starts.
			listFilesCallback.error(new IllegalAccessException(dropboxFile + " is not a dir"));
		}
	}

	@Override
	public void listFiles(ListFilesCallback listFilesCallback) {
		listFiles(currentPath, listFilesCallback);
	}

	@Override
	public void listFiles(final String _currentPath, final ListFilesCallback listFilesCallback) {
		if( listFilesCallback != null){
			// The task built by newTask lists the given path and hands the result straight to the
			// callback; that list is null if the Dropbox request failed.
			RequestDropboxTask<GetDropboxInfoTask> task = new RequestDropboxTask<GetDropboxInfoTask>() {
				@Override
				public GetDropboxInfoTask newTask() {
					return new GetDropboxInfoTask(api, _currentPath) {
						@Override
						void complete(ArrayList<DropboxFile> dFiles) {
							listFilesCallback.listFiles(dFiles);
						}
					};
				}
			};
			task.execute();
		}				
	}
	
	@Override
	public void getBytes(final DropboxFile dropboxFile, final GetBytesCallBack getBytesCallBack) {
		// Null arguments are ignored silently; the callback may still receive null when the
		// download fails.
		if( dropboxFile != null && getBytesCallBack != null){
			RequestDropboxTask<GetFileInputStreamTask> task = new RequestDropboxTask<GetFileInputStreamTask>() {
				@Override
				public GetFileInputStreamTask newTask() {
					return new GetFileInputStreamTask(api, dropboxFile.getPath()) {
						@Override
						protected void onPostExecute(byte[] result) {
							getBytesCallBack.getBytes( result);
						}
					};
				}
			};
			task.execute();
		}				
	}
	

	@Override
	public String getCurrentPath() {
		// Both root forms are returned as "", so callers see a single root value.
		return isRoot() ? "" : currentPath;
	}

	@Override
	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	@Override
	public boolean setCurrentPath(DropboxFile currentPath) {
		boolean ret = false;
		// Only directories are accepted; for a file the path stays as it was and false is
		// returned.
		if(currentPath.isDir()){
			this.currentPath = currentPath.getPath();
			ret = true;
		}
		return ret;
	}

	@Override
	public synchronized void up() {
		try {
			if (isRoot()) {
				return; // Already at top
			}
			// File.getParent drops the last segment, e.g. "/Photos/2020" becomes "/Photos" and
			// "/Photos" becomes "/", which isRoot then treats as the top.
			File f = new File(currentPath);
			currentPath = f.getParent();

		} catch (Exception e) {
			Log.e(getClass().toString(), "up() is error", e);
		}
	}

	@Override
	public void goRoot() {
		 currentPath = "";
	}

	@Override
	public boolean isRoot() {
		return "/".equals(currentPath) || "".equals(currentPath);
	}

	public DropboxAPI<AndroidAuthSession> getApi() {
		return api;
	}

	@Override
	public  InputStream getStream(DropboxFile dropboxFile)throws Exception {
		// Unlike getBytes this blocks the calling thread and lets any failure propagate to the
		// caller.
		return api.getFileStream( dropboxFile.getPath() , null);		
	}

	public void uploadFile(Context context, String msg, ArrayList<DropboxUploadFile> files, final UploadDropboxFilesCallback udfc) {
		UploadDropboxFilesTask task = new UploadDropboxFilesTask(context, api) {
			@Override
			void uploadSuccessFiles(ArrayList<DropboxAPI.Entry> list) {
				udfc.uploadedFiles( list);
			}
		};
		task.setMessage(msg);
		// The task is told the file count before it starts, so its progress maximum matches the
		// list it is given.
		task.setMax(files.size());
		task.execute(files);
	}
	
}
