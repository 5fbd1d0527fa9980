package com.mirovex.mreportapi;

/**
 * Implementations pass the same key back as requestKey to mrsCallback.
 */
public interface Feeder {
	/**
	 * 
	 * @param key
	 *            就是這個函式給出的唯一值，用以辨別回傳給那一個呼叫者。
	 * @param returnFiledName
	 *            這個不是重點，你不參考也無所謂。說長一點，讓使用者指定回傳的欄位。
	 * @param mrsCallback
	 *            這是回乎。r是你要回傳的結果。
	 */
	public void feed(String key, String returnFiledName,
			MRSCallback<String> mrsCallback);
}
