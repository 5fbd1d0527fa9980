/*
 * Callback receiving a file's full contents as a byte array.
 */
package com.mirovex.datasync;

public interface GetBytesCallBack {
	public void getBytes(byte[] result);
}
