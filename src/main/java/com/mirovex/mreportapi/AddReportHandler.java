/*
 * Contract for any object that supplies its content as raw bytes.
 */
package com.mirovex.mreportapi;

public interface AddReportHandler {
	public byte[] getBytes();
}
