// Stand-in for Google Play services' availability check (not served here): this machine has no
// Play services, and the stand-ins beside this file take their place, so it answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
