package com.mirovex.android.heartybit.ui.cropimage;

import java.util.concurrent.ExecutionException;

/**
 * Handle to a background task that can be waited on, read for its result, or cancelled.
 */
public interface Cancelable<T> {
	/**
	 * 阻塞至任務完成
	 * @throws InterruptedException
	 */
	void await() throws InterruptedException;
	
	/**
	 * 取得結果
	 * @return 該任務的結果
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	T get() throws InterruptedException, ExecutionException;
	/**
	 * 要求取消任務
	 * @return 是否成功取消
	 */
	boolean requestCancel();
}
