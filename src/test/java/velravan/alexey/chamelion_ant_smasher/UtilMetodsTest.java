/*
 * Runs getBitmap on another thread with a 10 s limit, so a decode that never ends fails the test
 * with a TimeoutException instead of hanging the run.
 */
package velravan.alexey.chamelion_ant_smasher;

import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilMetodsTest
{
    @Test
    public void getBitmapGivesNullForAResourceThatIsNoImage() throws Exception
    {
        // The application context reaches the app's resources without starting an activity.
        Context context = RuntimeEnvironment.getApplication();
        // As on a device, a sound decodes to no bitmap: null at once, not a decode retried for ever.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(CompletableFuture.supplyAsync(() -> UtilMetods.getBitmap(context, R.raw.squash, 40, 20, 0))
                .get(10, TimeUnit.SECONDS));
    }
}
