/*
 * Starts fetches of tags, channels and channel contents and routes every result to one Receiver. A
 * tag fetch goes to BackendUtil's feed as a GetTagTask. Channel and content fetches run as
 * AsyncTasks that are kept in mTasks so that cancel() can stop them. All tasks share the single
 * loading dialog created in the constructor, and the Editor returned by edit() decides whether new
 * tasks show it and how it behaves. A receiver must be set, through the constructor or
 * setReceiver, before any start method is called, or checkReceiver throws.
 */
package com.mirovex.android.heartybit.tool.server.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.mirovex.nextep.backend.bone.BackendUtil;
import com.mirovex.tool.DialogKit;

import java.lang.ref.WeakReference;

public class ChannelFetcher {
	/**
	 * Editor is an inner class, so its setters act directly on this fetcher's mDialog. showDialog
	 * is read at the moment each task starts, so displayDialog must be called before the start
	 * call it should affect.
	 */
	private final Editor mEdit = new Editor();
	private Context mContext;
	private Receiver mReceiver;
	private Dialog mDialog;
	/**
	 * Holds the running AsyncTasks, keyed by their hashCode. Finished tasks are pruned each time a
	 * new one is stored, and cancel() empties the whole map.
	 */
	private SparseArray<AsyncTask> mTasks = new SparseArray<AsyncTask>();
	
	public ChannelFetcher(Context context) {
		if(context == null) {
			throw new RuntimeException("Bad parameters: context cannot be null");
		} else {
			this.mContext = context;
			mDialog = DialogKit.createLoadingDialog(mContext);
		}
	}

	public ChannelFetcher(Context context, Receiver receiver) {
		if(receiver == null || context == null) {
			throw new RuntimeException("Bad parameters: receiver or context cannot be null");
		} else {
			this.mContext = context;
			this.mReceiver = receiver;
			mDialog = DialogKit.createLoadingDialog(mContext);
		}
	}

	public Editor edit() {
		return mEdit;
	}

	public void setReceiver(Receiver receiver) {
		if(receiver == null) {
			throw new RuntimeException("Bad parameters: receiver cannot be null");			
		} else {
			this.mReceiver = receiver;
		}
	}

	/**
	 * The tag task is never put in mTasks, so cancel() reaches it only through the feed's
	 * doCancel.
	 */
	public void startFetchTags() {
		checkReceiver();
		
		GetTagTask task = new GetTagTask(mContext, mReceiver);
		if(mEdit.showDialog) {
			task.setDialog(mDialog);
		}
		
		BackendUtil.getInstance().doFeed(task);
	}
	
	public void startFetchChannels(String tag) {
		checkReceiver();
		
		GetChannelAsyncTask task = new GetChannelAsyncTask();
		task.setListener(mReceiver);
		if(mEdit.showDialog) {
			task.setDialog(mDialog);
		}
		// The string is the only execute parameter, and the task parses it as params[0].
		task.execute(tag);
		
		storeTask(task);
	}

	/**
	 * start and count select a window of the parsed items. A negative value in either one means
	 * all items are returned.
	 */
	public void startFetchChannels(String tag, int start, int count) {
		checkReceiver();
		
		GetChannelAsyncTask task = new GetChannelAsyncTask(start, count);
		task.setListener(mReceiver);
		if(mEdit.showDialog) {
			task.setDialog(mDialog);
		}
		task.execute(tag);
		storeTask(task);
	}

	public void startFetchContents(String tag) {
		checkReceiver();
		
		GetChannelContentAsyncTask task = new GetChannelContentAsyncTask();
		task.setListener(mReceiver);
		if(mEdit.showDialog) {
			task.setDialog(mDialog);
		}
		task.execute(tag);
		storeTask(task);
	}

	public void startFetchContents(String tag, int start, int count) {
		checkReceiver();
		
		GetChannelContentAsyncTask task = new GetChannelContentAsyncTask(start, count);
		task.setListener(mReceiver);
		if(mEdit.showDialog) {
			task.setDialog(mDialog);
		}
		task.execute(tag);
		storeTask(task);
	}

	/**
	 * Tasks are asked to stop with interruption allowed. A cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so it never dismisses the dialog; the dialog is dismissed here
	 * instead.
	 */
	public void cancel() {
		//Cancel all the tasks we recorded
		for(int i = 0; i < mTasks.size(); i++) {
			int key = mTasks.keyAt(i);
			// get the object by the key.
			AsyncTask task = mTasks.get(key);
			if(task != null) {
				task.cancel(true);
			}
		}
		
		//clear the task buffer
		mTasks.clear();
		
		//cancel the feed
		BackendUtil.getInstance().doCancel();
		
		if(mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void checkReceiver() {
		if(mReceiver == null) {
			throw new NullPointerException("The receiver hasn't been set yet.");	
		}
	}
	
	private void storeTask(AsyncTask task) {
		// Walks backwards so that removeAt does not shift entries that have not been checked yet.
		for(int i = mTasks.size() - 1; i >= 0; i--) {
			AsyncTask stored = mTasks.valueAt(i);
			if(stored == null || stored.getStatus() == AsyncTask.Status.FINISHED) {
				mTasks.removeAt(i);
			}
		}
		WeakReference<AsyncTask> in = new WeakReference<AsyncTask>(task);
		mTasks.put(task.hashCode(), in.get());
	}

	public class Editor {
		boolean showDialog = false;

		Editor() { }

		public Editor displayDialog(boolean show) {
			showDialog = show;
			return this;
		}

		public Editor setDialogCancelable(boolean flag) {
			mDialog.setCancelable(flag);
			return this;
		}

		public Editor setDialogCanceledOnTouchOutside(boolean flag) {
			mDialog.setCanceledOnTouchOutside(flag);
			return this;
		}

		public Editor setDialogOnCancelListener(DialogInterface.OnCancelListener listener) {
			mDialog.setOnCancelListener(listener);
			return this;
		}

		public Editor setDialogOnDismissListener(DialogInterface.OnDismissListener listener) {
			mDialog.setOnDismissListener(listener);
			return this;
		}

		public Editor setDialogOnShowListener(DialogInterface.OnShowListener listener) {
			mDialog.setOnShowListener(listener);
			return this;
		}
	}
}
