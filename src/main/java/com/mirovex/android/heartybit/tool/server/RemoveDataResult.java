/*
 * Pairs a removal's final status with the callback to notify, so RemoveDataTask can hand both from
 * its background step to onPostExecute.
 */
package com.mirovex.android.heartybit.tool.server;

import com.mirovex.mreportapi.MRSStatus;

public class RemoveDataResult {
	private MRSStatus status;
	private CompleteCallback callback;
	
	public RemoveDataResult(MRSStatus status, CompleteCallback callback) {
		this.status = status;
		this.callback = callback;
	}
	public MRSStatus getStatus() {
		return status;
	}
	public void setStatus(MRSStatus status) {
		this.status = status;
	}
	public CompleteCallback getCallback() {
		return callback;
	}
	public void setCallback(CompleteCallback callback) {
		this.callback = callback;
	}
	
}
