/*
 * Parses the string passed to execute into RssChannelRO objects on a worker thread and reports
 * them to the Receiver. If a dialog is set, it is shown in onPreExecute. onPostExecute then
 * reports either the list or a failure and dismisses the dialog. A null result from doInBackground
 * is the failure signal.
 */
package com.mirovex.android.heartybit.tool.server.channel;

import android.app.Dialog;
import android.os.AsyncTask;

import com.mirovex.nextep.backend.bone.ElementWrapper;
import com.mirovex.nextep.backend.resp.RssChannelRO;

import java.util.ArrayList;

import org.json.JSONObject;

class GetChannelAsyncTask extends AsyncTask<String, Integer, ArrayList<RssChannelRO>> {
	private Receiver mReceiver;
	private Dialog mDialog;
	/**
	 * The value -1 means no window was given, so every item is returned.
	 */
	private int mStart = -1;
	private int mCount = -1;


	public GetChannelAsyncTask() { 	}

	public GetChannelAsyncTask(int start, int count) {
		this.mStart = start;
		this.mCount = count;
	}
	
	public void setListener(Receiver receiver) {
		this.mReceiver = receiver;
	}
	
	public void setDialog(Dialog dialog) {
		this.mDialog = dialog;
	}
	
	@Override
	protected void onPreExecute() {
		if(mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected ArrayList<RssChannelRO> doInBackground(String... params) {
		try {
			ElementWrapper wrapper = new ElementWrapper(params[0]);
			ArrayList<ElementWrapper> wrapperArr = wrapper.findElementWrappers("item");
			ArrayList<RssChannelRO> roArr = new ArrayList<RssChannelRO>();
			if(this.mStart < 0 || this.mCount < 0) {
				this.mStart = 0;
				this.mCount = wrapperArr.size();
			}
			
			// Example: start 2 and count 5 with 4 items visits only indices 2 and 3, because the
			// loop also stops at the list size.
			int end = this.mStart + this.mCount;
			for(int i = this.mStart; i <  end && i < wrapperArr.size(); i++) {
				ElementWrapper in = wrapperArr.get(i);
				// If a single item's content is not valid JSON, the parse throws and the whole
				// batch becomes a null result.
				JSONObject jo = new JSONObject(in.findFirstNodeValue("nextep:content"));
				RssChannelRO ro = new RssChannelRO(jo, in);
				roArr.add(ro);
			}

			// This call runs on the worker thread before the result reaches the UI thread. An
			// exception thrown by the receiver here also turns the result into a failure.
			if (mReceiver != null) {
				mReceiver.onChannelReceivedInBackground(roArr);
			}
			
			return roArr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<RssChannelRO> result) {
		try {
			if(result == null) {
				throw new Exception("Exception on doInBackground()");
			} else {
				if (mReceiver != null) {
					mReceiver.onChannelReceived(result);
				}
			}
		} catch (Exception e) {
			if(mReceiver != null) {
				mReceiver.onReceiveFail("", e);
			}
		} finally {
			reset();
		}
		
	}
	
	private void reset() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
