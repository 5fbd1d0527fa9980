/*
 * Requests the tag list with a GET to the channel server's tag address through the backend Task
 * framework. It forwards the parsed TagRO list, server errors and exceptions to the Receiver. Each
 * hook checks mReceiver first, so an instance built without one runs only the base Task behaviour.
 */
package com.mirovex.android.heartybit.tool.server.channel;

import android.content.Context;
import android.os.AsyncTask;

import com.mirovex.android.heartybit.tool.server.ServerType;
import com.mirovex.nextep.backend.bone.Response;
import com.mirovex.nextep.backend.bone.Setting;
import com.mirovex.nextep.backend.bone.Task;
import com.mirovex.nextep.backend.resp.ErrorRO;

class GetTagTask extends Task {
	private Receiver mReceiver;
	
	public GetTagTask(Context context) {
		super(new Setting(context, ServerType.Channel.getTag(), Setting.HttpMethod.GET, null, null));
	}
	
	public GetTagTask(Context context, Receiver receiver) {
		super(new Setting(context, ServerType.Channel.getTag(), Setting.HttpMethod.GET, null, null));
		this.mReceiver = receiver;
	}

	@Override
	public void postCallback(Response resp) {
		if(mReceiver != null) {
			mReceiver.onTagReceived(resp.optDataRO().optTagROList());
		}
	}

	@Override
	public Response callbackInBackground(AsyncTask asyncTask, Response resp) {
		if(mReceiver != null) {
			mReceiver.onTagReceivedInBackground(resp.optDataRO().optTagROList());
		}

		return super.callbackInBackground(asyncTask, resp);
	}

	/**
	 * A server error reaches the receiver as a failure too, so it does not wait for tags.
	 */
	@Override
	public void onError(ErrorRO err) {
		if(mReceiver != null) {
			mReceiver.onReceiveFail(err.optMessage(), null);
		}

		super.onError(err);
	}

	/**
	 * Reports an empty message together with the exception, then lets the base Task handle it.
	 */
	@Override
	public void onException(Exception e) {
		if(mReceiver != null) {
			mReceiver.onReceiveFail("", e);
		}

		super.onException(e);
	}	
}
