/*
 * Resolves each server kind to a host read from GlobalMethod properties and builds that host's
 * public tag endpoint from it.
 */
package com.mirovex.android.heartybit.tool.server;

import com.mirovex.android.heartybit.tool.GlobalMethod;

public enum ServerType {
	
	HeartyBit, Channel;
	
	public String getHost() {
		String host;
		switch(this) {
		case HeartyBit:
			host = GlobalMethod.getProperty("heatybit_server");
			break;
		case Channel:
			host = GlobalMethod.getProperty("channel_server");
			break;
		default:
			throw new NullPointerException("Host cannot be null!");
		}
		return host;
	}
	
	public String getTag() {
		// String.valueOf means a missing property produces "null/rest/public/tag" rather than an
		// exception.
		return new StringBuilder(String.valueOf(getHost())).append("/rest/public/tag").toString();
	}
	

}
