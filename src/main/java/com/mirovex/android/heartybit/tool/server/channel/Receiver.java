package com.mirovex.android.heartybit.tool.server.channel;

import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;
import com.mirovex.nextep.backend.resp.TagRO;

import java.util.ArrayList;

/**
 * Define in what situation should the task be executed:
 * -- post any data while executing the task
 * -- post data on UI thread while the task is executing
 *  
 * */
public interface Receiver {
	/**
	 * Channel and content InBackground methods run in doInBackground, off the UI thread; their
	 * plain counterparts run in onPostExecute.
	 */
	public void onTagReceivedInBackground(ArrayList<TagRO> tagArr);
	public void onTagReceived(ArrayList<TagRO> tagArr);
	public void onChannelReceivedInBackground(ArrayList<RssChannelRO> roArr);
	public void onChannelReceived(ArrayList<RssChannelRO> roArr);
	public void onContentReceivedInBackground(ArrayList<RssChannelContentRO> roArr);
	public void onContentReceived(ArrayList<RssChannelContentRO> roArr);
	/**
	 * The shown tasks always pass an empty errMsg; the cause is in e.
	 */
	public void onReceiveFail(String errMsg, Exception e);
}
