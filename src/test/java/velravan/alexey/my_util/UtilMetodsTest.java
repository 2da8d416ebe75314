/*
 * Checks my_util's getBitmap against a drawable and a sound resource. Two calls with the same
 * resource and size must give the very same Bitmap object, which shows that a decoded size is
 * cached.
 */
package velravan.alexey.my_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import velravan.alexey.chamelion_ant_smasher.R;

@RunWith(RobolectricTestRunner.class)
public class UtilMetodsTest {
	@Test
	public void getBitmapCachesEachSizeAndGivesNullForNoSizeOrNoImage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap bitmap = UtilMetods.getBitmap(context, R.drawable.grass, 40, 20, 0);
		assertEquals(40, bitmap.getWidth());
		// assertSame is used, not assertEquals, so a second decode with equal pixels would fail
		// it.
		assertSame(bitmap, UtilMetods.getBitmap(context, R.drawable.grass, 40, 20, 0));
		// A zero width gives null instead of throwing.
		assertNull(UtilMetods.getBitmap(context, R.drawable.grass, 0, 20, 0));
		// As on a device, a sound decodes to no bitmap: null at once, not a decode retried for ever.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The 10 s limit on another thread turns an endless decode into a TimeoutException.
		assertNull(CompletableFuture.supplyAsync(() -> UtilMetods.getBitmap(context, R.raw.squash, 40, 20, 0))
				.get(10, TimeUnit.SECONDS));
	}
}
