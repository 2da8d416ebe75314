// Stand-in for the AdMob SDK's listener, which is not served here: only what MyServices calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
