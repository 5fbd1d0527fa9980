/*
 * The constant's name serves as the data key for push message text.
 */
package com.mirovex.tool.googleplayservice.gcm;

public enum GCMReceiverKey {
	message
}
