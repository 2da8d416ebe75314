// Stand-in for the MobFox SDK's ad, which is not served here.
package com.adsdk.sdk;

public interface Ad {
}
