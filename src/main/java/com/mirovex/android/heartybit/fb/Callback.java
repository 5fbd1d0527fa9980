package com.mirovex.android.heartybit.fb;

import com.facebook.Response;

/**
 * 異步請求的動作參考
 * @param <T>
 */
public interface Callback<T>
{
	/**
	 * 訪問后要回調的函數
	 * @param response
	 * @param result
	 * @param status 執行結果狀態
	 */
	public void callback(Response response,T result,Status status);
	
}
