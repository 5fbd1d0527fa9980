package com.mirovex.mreportapi;

/**
 * One callback instance can serve many requests; requestKey tells them apart.
 */
public interface MRSCallback<T> {
	
	/**
	 * <p>callback
	 * @param requestKey 當時呼叫時送的key
	 * @param result 指定回覆型態
	 * @param status 可由此判斷失敗原因
	 */
	public void callback(String requestKey, T result, MRSStatus status);
	
}
