// Stand-in for the Google Mobile Ads library (not served by any registry here): only what the app calls.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
