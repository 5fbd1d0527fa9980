package com.galrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.ProgressDialogBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * for upload multiple files one after another, showing a progress dialog.
 */
public abstract  class UploadDropboxFilesTask extends AsyncTask<ArrayList<DropboxUploadFile>, Integer, ArrayList<DropboxAPI.Entry>> {

	/**
	 * Each upload path is this folder plus the file name, e.g. "/Nextep for Dropbox/a.jpg".
	 */
	final private String UPLOAD_DIR = "/Nextep for Dropbox/"; //the unified folder name
	private ProgressDialog mDialog; //progress bar for ui
	private Context mContext;
	private int mUploadSuccessCount = 0; //upload success count for progress bar ui
	private String mMsg = ""; //message for progress bar ui
	/**
	 * -1 means setMax was never called, and the dialog keeps its default maximum.
	 */
	private int mMaxCount = -1; //how many file will upload
	private final String TAG = getClass().getSimpleName();
	private DropboxAPI<?> mApi; //for upload

	/**
	 * create upload task object.
	 * @param context
	 * @param mApi
	 */
	public UploadDropboxFilesTask(Context context, DropboxAPI<?> mApi) {
		this.mContext = context;
		this.mApi = mApi;
	}
	
	/**
	 * set max count.
	 * @param max
	 */
	public void setMax(int max){
		mMaxCount = max;
	}

	/**
	 * set message.
	 * @param msg
	 */
	public void setMessage(String msg){
		mMsg = msg;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		//build progress bar ui if need.
		if (mDialog == null){
			ProgressDialogBuilder b = DialogKit.getProgressDialogBuilder(mContext, this.mMsg);
			
			// Only applied when setMax was called before execute.
			if(mMaxCount != -1){
				b.setMax(mMaxCount);
			}
			
			b.setCancelable(true);
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					// Cancels only a running task; cancel(true) also interrupts the upload thread.
					if (getStatus() == Status.RUNNING){
						UploadDropboxFilesTask.this.cancel(true);
					}
				}
			});
			mDialog = b.createAndShow();
		}
		mUploadSuccessCount = 0;
		super.onPreExecute();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@SuppressWarnings("resource")
	@Override
	protected ArrayList<DropboxAPI.Entry> doInBackground(
			ArrayList<DropboxUploadFile>... params) {

		// Only the first list is uploaded; any further arguments are ignored.
		ArrayList<DropboxUploadFile> uploadFiles = params[0];

		ArrayList<DropboxAPI.Entry> uploadedfiles = new ArrayList<DropboxAPI.Entry>();
		// An exception stops the loop, and the entries added before it are still returned.
		try {
			// An empty list returns an empty result without calling the server.
			if (uploadFiles.size() > 0) {

				for (DropboxUploadFile df : uploadFiles) {
					
					FileInputStream inputStream = new FileInputStream(df.getFile());
					DropboxAPI.Entry response = null;

					// The length is the file's byte size, and no parent revision is given.
					try {
					response = mApi.putFile(UPLOAD_DIR + df.getFileName(), inputStream, df.getFile().length(), null, new ProgressListener() {

						@Override
						public void onProgress(long progress, long total) {
							// This counts progress callbacks across all files, not bytes or
							// finished files, and it is reset in onPreExecute.
							mUploadSuccessCount++;
							publishProgress(mUploadSuccessCount);
						}
					});
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.e(TAG, e.getMessage(), e.getCause());
						}
					}
					
					uploadedfiles.add(response);

				}
				
			}
		}catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage(), e.getCause());
		} catch (DropboxException e) {
			Log.e(TAG, e.getMessage(), e.getCause());
		}
		
		return uploadedfiles;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		//show progress bar update.
		mDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ArrayList<DropboxAPI.Entry> uploaded) {
		// Closes the dialog, then passes on the list, which may be partial.
		mDialog.cancel();
		//set up callback
		uploadSuccessFiles(uploaded);
	}
	
	/**
	 * Package-private, so subclasses must be in com.galrato.
	 */
	abstract void uploadSuccessFiles(ArrayList<DropboxAPI.Entry> uploaded);
}
