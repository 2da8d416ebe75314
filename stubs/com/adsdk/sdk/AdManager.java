// Stand-in for the MobFox SDK's ad manager, which is not served here: no network fills a request,
// and the listener hears noAdFound, unless a test's own call sets fill. Showing the ad logs it and
// uses it up.
package com.adsdk.sdk;

import android.content.Context;
import android.util.Log;

public class AdManager {
	public static boolean fill = false;
	private final String publisherId;
	private AdListener listener;
	private Ad ad;

	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
		this.publisherId = publisherId;
	}

	public void setInterstitialAdsEnabled(boolean enabled) {
	}

	public void setVideoAdsEnabled(boolean enabled) {
	}

	public void setPrioritizeVideoAds(boolean prioritize) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener hears the answer at once on the calling thread, unlike the real SDK, which
	 * waits on a network request.
	 */
	public void requestAd() {
		if (fill) {
			ad = new Ad() {
			};
			listener.adLoadSucceeded(ad);
		} else {
			listener.noAdFound();
		}
	}

	public boolean isAdLoaded() {
		return ad != null;
	}

	public void showAd() {
		Log.i("AdManager", "shown " + publisherId);
		ad = null;
	}
}
