/*
 * Lists the log server endpoints as paths and joins each with the configured log server host to
 * give its full URL.
 */
package com.mirovex.android.heartybit.network;

import com.mirovex.android.heartybit.tool.GlobalMethod;

public enum LogServiceUrl {
	
	deviceCheck ("/deviceCheck"),
	viewPage	("/viewPage"),
	modifyCategory	("/modifyCategory"),
	modifySubCategory	("/modifySubCategory"),
	modifyContent	("/modifyContent"),
	error			("/error"),
	channelDownload ("/channelLog/content/download"),
	channelBrowseContent ("/channelLog/content/view"),
	channelBrowseChannel ("/channelLog/channel/view"),
	channelSubscribe ("/channelLog/program/subscribe"),
	personalUseBackup ("/personalLog/version"),
	quickUploadappDownload ("/personalLog/quickUpload/appDownload"),
	quickShareshare ("/personalLog/quickShare/share"),
	quickShareOpenWithApp ("/personalLog/quickShare/openWithApp"),
	;

	/**
	 * Every endpoint resolves against this one host, the setting log_server, so changing it
	 * redirects all log calls.
	 */
	static String host = GlobalMethod.getProperty("log_server");
	
	String url;

	LogServiceUrl(String url) {
		this.url = url;
	}

	/**
	 * Plain concatenation, so viewPage gives the log_server value followed by "/viewPage", with no
	 * slash added or removed.
	 */
	public String getUrl() {
		return host + url;
	}

	/**
	 * Returns the host alone, without any endpoint path.
	 */
	public static String getHost() {
		return host;
	}
}
