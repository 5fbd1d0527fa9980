/*
 * Stand-in for the Dropbox client2 SDK (its v1 service is retired and the SDK is not served):
 * sign-in links at once, and the account is a local folder that the setting dropbox_folder names
 * (project.properties), which it lists, reads and writes.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);
}
