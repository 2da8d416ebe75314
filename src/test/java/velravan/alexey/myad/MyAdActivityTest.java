/*
 * Exercises MyAdActivity's own ad screen: its list of five games, the countdown that closes it
 * with a result, the store page behind each game, and what a failed store start, Back or a pause
 * and resume do. closedWith waits in real time for the activity to finish and returns the result
 * extra that MainActivity later sends to Analytics.
 */
package velravan.alexey.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAdActivityTest {
	ActivityController<MyAdActivity> controller = Robolectric.buildActivity(MyAdActivity.class).setup();
	MyAdActivity activity = controller.get();

	FrameLayout game(int i) {
		// Each game is a FrameLayout with its picture at child 0 and its description at child 1.
		return (FrameLayout) activity.gamesScrollView.linearLayout.getChildAt(i);
	}

	String closedWith(int seconds) throws InterruptedException {
		// This polls every 100 ms for up to the given number of seconds; with 0 the loop never
		// runs, so the activity must already be finishing.
		for (int i = 0; i < seconds * 10 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("result");
	}

	@Test
	public void listsTheOtherFiveGames() {
		int[] descriptions = { R.string.smasher_Opisanie, R.string.knives_Opisanie, R.string.tanks_Opisanie,
				R.string.sapper_Opisanie, R.string.digitalBomb_Opisanie };
		assertEquals(5, activity.gamesScrollView.linearLayout.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertNotNull(((ImageView) game(i).getChildAt(0)).getDrawable());
			assertEquals(activity.getString(descriptions[i]), ((TextView) game(i).getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void theCountdownClosesWithTheResult() throws InterruptedException {
		assertEquals("My AD", closedWith(12));
	}

	@Test
	public void aTapOnAGameOpensItsMarketPage() {
		game(1).performClick();
		assertEquals("market://details?id=velravan.alexey.knives",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// The tap records the game in result before the store opens, so a later close reports it.
		assertEquals("My AD |velravan.alexey.knives", activity.result);
	}

	@Test
	public void whenTheMarketCannotOpenItSaysSoAndClosesSoon() throws InterruptedException {
		// checkActivities makes startActivity throw when nothing handles the intent, as on a
		// device without the store.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		game(0).performClick();
		assertEquals("Google market error", ShadowToast.getTextOfLatestToast());
		assertEquals("My AD |velravan.alexey.smasher -Exception!", closedWith(3));
	}

	@Test
	public void backEndsTheCountdownAtOnce() throws InterruptedException {
		activity.onBackPressed();
		assertEquals("My AD", closedWith(1));
	}

	@Test
	public void aResumeAfterAStoreVisitRestartsTheCountdownInPlaceOfTheOldOne() throws InterruptedException {
		Thread oldCountdown = activity.closeThread;
		controller.pause().resume();
		// The old thread must end within 1 s of the resume, so two countdowns never run at once.
		oldCountdown.join(1000);
		assertFalse(oldCountdown.isAlive());
		assertFalse(activity.isFinishing());
		assertTrue(activity.closeThread.isAlive());
	}

	@Test
	public void theCloseButtonFinishesWithTheResult() throws InterruptedException {
		game(1).performClick();
		// The close button is the fifth view that Fon adds: two clouds, the list's frame, grass.
		activity.main.getChildAt(4).performClick();
		assertEquals("My AD |velravan.alexey.knives", closedWith(0));
	}
}
