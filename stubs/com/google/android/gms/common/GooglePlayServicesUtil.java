// Stand-in for Google Play services (not served by any registry here): only what the app calls.
package com.google.android.gms.common;

import android.content.Context;

/** Play services count as present, so the app loads its banner. */
public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike the real check of the device.
		return ConnectionResult.SUCCESS;
	}
}
