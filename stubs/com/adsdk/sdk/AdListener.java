// Stand-in for the MobFox SDK's listener, which is not served here: what MyServices implements.
package com.adsdk.sdk;

public interface AdListener {
	void noAdFound();

	void adShown(Ad ad, boolean succeeded);

	void adLoadSucceeded(Ad ad);

	void adClosed(Ad ad, boolean completed);

	void adClicked();
}
