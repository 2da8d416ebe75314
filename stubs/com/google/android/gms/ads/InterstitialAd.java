// Stand-in for the AdMob SDK's interstitial, which is not served here: no network fills a request
// unless a test's own call sets fill. A fill reaches the listener later on the main thread, as a
// network's answer would; showing the ad logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	public static boolean fill = false;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Without fill the listener hears nothing, whereas the real SDK reports a failed load through
	 * onAdFailedToLoad.
	 */
	public void loadAd(AdRequest adRequest) {
		if (fill) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					loaded = true;
					adListener.onAdLoaded();
				}
			});
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "shown " + adUnitId);
		loaded = false;
	}
}
