/*
 * Holds a list of RSS channels and a list of channel contents together.
 */
package com.mirovex.nextep.backend.bone;

import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;

import java.util.ArrayList;

public class ChannelResponse {
	ArrayList<RssChannelRO> mChannelROs = new ArrayList<RssChannelRO>();
	ArrayList<RssChannelContentRO> mContentROs = new ArrayList<RssChannelContentRO>();

	/**
	 * Null arguments keep the empty default lists, so the getters return empty lists rather than
	 * null. Non-null lists are stored by reference, not copied.
	 */
	public ChannelResponse(ArrayList<RssChannelRO> channelROs, ArrayList<RssChannelContentRO> contentROs) {
		if (channelROs != null){
			mChannelROs = channelROs;
		}
		if (contentROs != null){
			mContentROs = contentROs;
		}
	}

	public ArrayList<RssChannelRO> getRssChannelROList() {
		return mChannelROs;
	}
	
	public ArrayList<RssChannelContentRO> getRssChannelContentROList() {
		return mContentROs;
	}
}
