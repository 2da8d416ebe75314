/*
 * Checks the order in which interstitials are shown when the ad SDK stubs fill. With both networks
 * filled, the MobFox ad is shown first, then the AdMob ad, then the own My AD, and each one is
 * logged as an Analytics hit. The own ad's result comes back through onActivityResult.
 */
package velravan.alexey.chamelion_ant_smasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adsdk.sdk.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * setupActivity runs onCreate, so a game and its first loadAD have already started.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** The Analytics hits that the Tracker stand-in logged. */
    static String hits()
    {
        StringBuilder hits = new StringBuilder();
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) hits.append(item.msg).append('\n');
        return hits.toString();
    }

    @After
    public void noFill()
    {
        // fill is static and would outlive the test, filling the next test's requests too.
        InterstitialAd.fill = false;
        AdManager.fill = false;
    }

    @Test
    public void filledAdsAreShownBeforeMyAdMobFoxFirst() throws InterruptedException
    {
        InterstitialAd.fill = true;
        AdManager.fill = true;
        activity.myServices.loadAD();
        // AdMob is asked alone, then after 5 s with MobFox: both answer before the looper runs.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowLog.getLogsForTag("adLoadSucceeded").isEmpty());
        // Each call shows the next ad in line; once both network ads are used up, the own My AD is
        // shown.
        for(String network : new String[] {"MOBFOX", "ADMOB", "My AD"})
        {
            activity.myServices.displayInterstitial();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(network, hits().contains("category=AD, action=" + network + "}"));
        }
        // Each network's ad was shown exactly once, so an ad that has been shown is not shown
        // again.
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void myAdsResultReachesAnalytics()
    {
        activity.myServices.displayInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // With no fill, displayInterstitial starts MyAdActivity for a result; its intent is used
        // to send results back.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        // An ad that ends without setting a result returns no data.
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "My AD |velravan.alexey.tanks"));
        // Splitting on the category and counting the parts minus one gives the number of hits;
        // exactly one hit means the result with no data sent nothing.
        assertEquals(1, hits().split("category=My AD,", -1).length - 1);
        assertTrue(hits().contains("category=My AD, action=My AD |velravan.alexey.tanks}"));
    }
}
