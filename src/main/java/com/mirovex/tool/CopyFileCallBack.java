package com.mirovex.tool;

import java.io.File;

/**
 * CopyFileCallBack is an interface for receiving or capturing the copy-file
 * progress.
 * 
 */
public interface CopyFileCallBack {

	/**
	 * the start progress.
	 * 
	 * @param sourceFile copy from which file
	 * @param disFile copy to which file
	 * @param buffer the buffer length, in bytes
	 */
	public void start(File sourceFile, File disFile, long buffer);

	/**
	 * the progress.
	 * 
	 * @param pregressSize the size of the file that has been read or written
	 * @param unit the current buffer
	 * @param buffer the length of the buffer
	 */
	public void move(int pregressSize, byte[] unit, long buffer);

	/**
	 * finishing progress.
	 * 
	 * @param sourceFile copy from which file
	 * @param disFile copy to which file
	 * @param buffer the buffer length, in bytes
	 */
	public void end(File sourceFile, File disFile, long buffer);

}
