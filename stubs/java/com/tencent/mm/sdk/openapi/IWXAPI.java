/*
 * Stand-in for the WeChat SDK's API (libammsdk is not served): see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
