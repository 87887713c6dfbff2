// Stand-in for Google Cloud Messaging (not served here; the push service is not rebuilt): register
// hands back a new registration id for this app and its sender ids, as GCM would.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		this.packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("INVALID_SENDER");
		return packageName + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
