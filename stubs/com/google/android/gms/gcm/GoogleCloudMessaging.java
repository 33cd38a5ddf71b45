// Stand-in for the vendor's cloud-messaging client, which no registry here serves: no messaging
// server can be reached, so registering always fails.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("no messaging server can be reached here");
	}
}
