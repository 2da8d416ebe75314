/*
 * Plays the game through MainActivity under Robolectric while the insect threads really run. The
 * test finds ants on screen, sends taps as touch events and draws frames by hand, since no GL
 * thread runs. Time moves in two ways at once: the main looper's clock is advanced for the posted
 * ant starts and UI work, while the test also sleeps in real time so that the insect threads can
 * walk. Fields, and private GameView members reached by reflection, set up the cases and check the
 * results.
 */
package velravan.alexey.chamelion_ant_smasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import velravan.alexey.chamelion_ant_smasher.GLES.GameView;
import velravan.alexey.myad.MyAdActivity;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * setup takes the activity through create, start and resume, so a game has begun and onResume
     * has run.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();

    /** Runs the main looper for ms of its clock, then lets the insect threads walk for 20 ms. */
    void run(int ms) throws InterruptedException
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    @Before
    public void createSurface()
    {
        // These are called by hand because no GL thread makes a surface here.
        activity.gameView.gameRenderer.onSurfaceCreated(null, null);
        activity.gameView.gameRenderer.onSurfaceChanged(null, 320, 470);
    }

    /** The first ant that walks onto the screen. */
    Insect antOnScreen() throws InterruptedException
    {
        // This runs up to 1000 rounds, each advancing the looper 20 ms and sleeping 20 ms.
        for(int i = 0; i < 1000; i++)
        {
            run(20);
            // A snapshot array avoids a ConcurrentModificationException while insect threads
            // change the Vector.
            for(Insect insect : activity.allInsects.toArray(new Insect[0]))
            {
                // With GL's y running up, a y below 0.98 counts as having walked in from the top.
                if(insect.yPosition < 0.98f) return insect;
            }
        }
        return null;
    }

    /** A tap at GL coordinates (x, y), then the frames that the strike takes. */
    void tapAndDraw(float x, float y) throws InterruptedException
    {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * activity.gameView.getWidth(), (1 - y) * activity.gameView.getHeight(), 0));
        for(int i = 0; i < 80; i++) activity.gameView.gameRenderer.onDrawFrame(null);
        run(20);
    }

    @Test
    public void startsAGameWhoseAntsWalkDown() throws InterruptedException
    {
        assertEquals(1, activity.gamePlay.level);
        assertEquals("0", activity.score.getText().toString());
        // The screen view was sent from onResume during setup.
        assertTrue(AdsTest.hits().contains("screen=MainActivity {type=screenview}"));
        assertNotNull(antOnScreen());
    }

    @Test
    public void aTapOnAnAntEatsIt() throws InterruptedException
    {
        Insect ant = antOnScreen();
        tapAndDraw(ant.xPosition, ant.yPosition);
        assertEquals("1", activity.score.getText().toString());
        assertEquals(1, activity.gamePlay.levelScore);
        assertFalse(activity.allInsects.contains(ant));
        // The shadow SoundPool records which resources were played.
        assertTrue(shadowOf(activity.sounds.soundPool).wasResourcePlayed(R.raw.squash));
    }

    @Test
    public void aTapAwayFromTheAntsEatsNothingAndTheNextTapIsTaken() throws InterruptedException
    {
        antOnScreen();
        tapAndDraw(0.1f, 0.2f);
        assertEquals(0, activity.gamePlay.levelScore);
        assertTrue(activity.chamelion.ready);
        tapAndDraw(0.9f, 0.3f);
        assertEquals(0.9f, activity.chamelion.target[0], 0.01f);
    }

    @Test
    public void aClearedLevelStartsTheNextWithTheScoreCarried()
    {
        GamePlay game = activity.gamePlay;
        // This is one short of the 6 ants on level 1, so the first check must leave the level
        // unchanged.
        game.levelScore = game.levelInsects.size() - 1;
        activity.checkGameEnd();
        assertEquals(1, game.level);
        game.levelScore++;
        activity.checkGameEnd();
        assertEquals(2, game.level);
        // score takes the 6 from levelScore, and level 2 has 4 + 2 × 2 = 8 ants.
        assertEquals(6, game.score);
        assertEquals(0, game.levelScore);
        assertEquals(8, game.levelInsects.size());
    }

    @Test
    public void anAntAtTheBottomEndsTheGameOnceAndATapStartsANewOne() throws InterruptedException
    {
        Insect ant = antOnScreen();
        GamePlay game = activity.gamePlay;
        // The ant is kept below the bottom until gamePlay turns null or 100 rounds pass.
        for(int i = 0; i < 100 && activity.gamePlay != null; i++)
        {
            ant.yPosition = -0.1f;
            run(20);
        }
        // A second call after the first game over must change nothing, since gamePlay no longer
        // points to this game.
        game.gameOver();
        // 10 s of looper time would let any ant start left over after the game over run, so an
        // empty allInsects shows none was.
        run(10000);
        assertNull(activity.gamePlay);
        assertTrue(activity.allInsects.isEmpty());
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, shown.requestCode);
        assertEquals(MyAdActivity.class.getName(), shown.intent.getComponent().getClassName());
        // No second start, so the game over showed just one ad.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(AdsTest.hits().contains("category=AD, action=My AD}"));

        // With no game running, the tap starts a new game instead of aiming.
        tapAndDraw(0.5f, 0.5f);
        assertNotNull(activity.gamePlay);
        assertEquals(0, activity.gamePlay.score);
    }

    /** Whether GameView's private reqRend timer has its next frame request queued. */
    boolean frameTimerRuns() throws ReflectiveOperationException
    {
        // Both fields are private to GameView, so renaming either breaks this helper.
        Field handler = GameView.class.getDeclaredField("mHandler");
        Field drawRa = GameView.class.getDeclaredField("mDrawRa");
        handler.setAccessible(true);
        drawRa.setAccessible(true);
        return ((Handler) handler.get(activity.gameView)).hasCallbacks((Runnable) drawRa.get(activity.gameView));
    }

    @Test
    public void pauseStopsTheFrameTimerAndResumeRestartsItAndReportsTheScreenAgain() throws Exception
    {
        controller.pause();
        run(100);
        assertFalse(frameTimerRuns());
        controller.resume();
        run(100);
        assertTrue(frameTimerRuns());
        // One screen view comes from setup and one from this resume.
        assertEquals(2, AdsTest.hits().split("screen=MainActivity \\{type=screenview}", -1).length - 1);
    }

    @Test
    public void antsHeadingOutAtTheSideEdgesTurnBackOntoTheScreen() throws InterruptedException
    {
        Insect left = activity.gamePlay.levelInsects.get(0);
        Insect right = activity.gamePlay.levelInsects.get(1);
        left.xPosition = 0.02f;
        left.currentOrientation = left.preferredOrientation = 200;
        right.xPosition = 0.98f;
        right.currentOrientation = right.preferredOrientation = 160;
        // No random turns: only the edges turn these two.
        left.RAND_TURN_SHANCE[left.moveAlgorithm] = 0;
        right.RAND_TURN_SHANCE[right.moveAlgorithm] = 0;
        // The loop ends once both ants are back inside 0.05 to 0.95, the range GamePlay gives new
        // ants, or after 500 rounds.
        for(int i = 0; i < 500 && (left.xPosition <= 0.05f || right.xPosition >= 0.95f); i++) run(20);
        assertTrue(left.xPosition > 0.05f);
        assertTrue(right.xPosition < 0.95f);
    }

    @Test
    public void gameViewsTouchListenerSwallowsTapsUntilItIsDisabled() throws InterruptedException
    {
        // With GameView's listener on, the tap never reaches MainActivity, so the target keeps its
        // starting 0.
        activity.gameView.enableTouchListener();
        tapAndDraw(0.9f, 0.3f);
        assertEquals(0f, activity.chamelion.target[0], 0f);
        activity.gameView.disableTouchListener();
        tapAndDraw(0.9f, 0.3f);
        assertEquals(0.9f, activity.chamelion.target[0], 0.01f);
    }
}
