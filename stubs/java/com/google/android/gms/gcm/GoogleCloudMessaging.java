// Stand-in for Google Cloud Messaging (not served here; the push service is not rebuilt): register
// hands back a new registration id for this app and its sender ids, as GCM would, and fails as GCM
// does while the device has no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final String packageName;
	private final ConnectivityManager connectivity;

	private GoogleCloudMessaging(Context context) {
		this.packageName = context.getPackageName();
		this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("INVALID_SENDER");
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");
		return packageName + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
