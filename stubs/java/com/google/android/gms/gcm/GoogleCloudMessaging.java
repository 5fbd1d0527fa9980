/*
 * Stand-in for Google Cloud Messaging (a Google Play service, not served here): register hands
 * out a registration id made from the sender and a random part, as the service would; no message
 * is ever pushed.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) instance = new GoogleCloudMessaging();
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0] == null) throw new IOException("SERVICE_NOT_AVAILABLE");
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
