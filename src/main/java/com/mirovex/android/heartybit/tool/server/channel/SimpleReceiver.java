/*
 * A Receiver with empty success callbacks, so a subclass overrides only the ones it needs.
 * Failures are printed and then logged at debug level under the class's simple name.
 */
package com.mirovex.android.heartybit.tool.server.channel;

import android.util.Log;

import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;
import com.mirovex.nextep.backend.resp.TagRO;

import java.util.ArrayList;

public class SimpleReceiver implements Receiver {

	@Override
	public void onTagReceivedInBackground(ArrayList<TagRO> tagArr) { }

	@Override
	public void onTagReceived(ArrayList<TagRO> tagArr) { }

	@Override
	public void onChannelReceivedInBackground(ArrayList<RssChannelRO> roArr) { }

	@Override
	public void onChannelReceived(ArrayList<RssChannelRO> roArr) { }

	@Override
	public void onContentReceivedInBackground(ArrayList<RssChannelContentRO> roArr) { }

	@Override
	public void onContentReceived(ArrayList<RssChannelContentRO> roArr) { }

	@Override
	public void onReceiveFail(String errMsg, Exception e) {
		if(e != null) {
			e.printStackTrace();
		}
		if(errMsg != null) {
			Log.d(SimpleReceiver.class.getSimpleName(), errMsg);
		}
	}

}
