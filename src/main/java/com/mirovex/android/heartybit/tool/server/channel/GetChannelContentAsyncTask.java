/*
 * Does the same windowed item parsing as the channel task, but builds RssChannelContentRO objects
 * and calls the receiver's content callbacks. Any exception in doInBackground, including one from
 * the receiver's background callback, sets the result to null without printing it. onPostExecute
 * then calls onReceiveFail with an empty message.
 */
package com.mirovex.android.heartybit.tool.server.channel;

import android.app.Dialog;
import android.os.AsyncTask;

import com.mirovex.nextep.backend.bone.ElementWrapper;
import com.mirovex.nextep.backend.resp.RssChannelContentRO;

import java.util.ArrayList;

import org.json.JSONObject;

class GetChannelContentAsyncTask extends AsyncTask<String, Integer, ArrayList<RssChannelContentRO>> {
	private Receiver mReceiver;
	private Dialog mDialog;
	private int mStart = -1;
	private int mCount = -1;

	public GetChannelContentAsyncTask() { }

	public GetChannelContentAsyncTask(int start, int count) {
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
		super.onPreExecute();
		if(mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected ArrayList<RssChannelContentRO> doInBackground(String... params) {
		ArrayList<RssChannelContentRO> roArr = null;
		try {
			ElementWrapper wrapper = new ElementWrapper(params[0]);
			ArrayList<ElementWrapper> wrapperArr = wrapper.findElementWrappers("item");
			roArr = new ArrayList<RssChannelContentRO>();

			// A negative start or count falls back to the whole item list. For example, when 7
			// items are found, the window becomes start 0 and count 7.
			if(this.mStart < 0 || this.mCount < 0) {
				this.mStart = 0;
				this.mCount = wrapperArr.size();
			}

			int end = this.mStart + this.mCount;
			// The loop stops at start + count or at the item count, whichever comes first. A
			// window past the end therefore yields fewer items or none, not an error.
			for(int i = this.mStart; i <  end && i < wrapperArr.size(); i++) {
				ElementWrapper in = wrapperArr.get(i);

				JSONObject jo = new JSONObject(in.findFirstNodeValue("nextep:content"));
				RssChannelContentRO ro = new RssChannelContentRO(jo, in);
				roArr.add(ro);
			}

			if (mReceiver != null) {
				mReceiver.onContentReceivedInBackground(roArr);
			}
		} catch (Exception e) {
			roArr = null;
		}

		return roArr;
	}

	@Override
	protected void onPostExecute(ArrayList<RssChannelContentRO> result) {
		try {
			if(result == null) {
				throw new Exception("Exception on doInBackground()");
			} else {
				if (mReceiver != null) {
					mReceiver.onContentReceived(result);
				}				
			}
		} catch (Exception e) {
			if(mReceiver != null) {
				mReceiver.onReceiveFail("", e);
			}
		} finally {
			// This runs on success and on failure alike, so the shared dialog does not stay on
			// screen.
			reset();
		}
	}

	private void reset() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	
	}
}
