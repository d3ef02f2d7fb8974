// Stand-in for the Google Mobile Ads library (not served by any registry here): only what the app calls.
package com.google.android.gms.ads;

/** Receives the ad's events; the app overrides onAdClosed. */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
