// Stand-in for the AdMob SDK's request, which is not served here: only what MyServices calls.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
