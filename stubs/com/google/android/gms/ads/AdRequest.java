// Stand-in for the ad service's request (not served here).
package com.google.android.gms.ads;

public class AdRequest {
	/** There is no ad network here, so every load fails with this code. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
