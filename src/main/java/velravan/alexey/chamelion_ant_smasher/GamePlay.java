/*
 * Holds one game's counters and schedules each level's ants. startLevel makes the ants and posts
 * each one's start on a main-thread handler, checkLevelEnd moves to the next level once levelScore
 * reaches the ant count, and gameOver cancels what is pending and shows an interstitial.
 * MainActivity keeps the running game in its gamePlay field and sets it to null at game over, and
 * that field is how a late call finds out that its game has ended.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One game, played in levels. A level starts its ants one after another, about
 * Insect.AVERAGE_DURATION ms apart, and each level has more ants than the last, and faster ones.
 * The level's state changes on the UI thread only.
 */
public class GamePlay
{
    public int score;
    public int levelScore;
    public int level;
    /**
     * The current level's ants; startLevel clears it, and checkLevelEnd compares levelScore with
     * its size.
     */
    List<Insect> levelInsects = new ArrayList<Insect>();
    MainActivity mainActivity;
    Handler handler = new Handler(Looper.getMainLooper());

    public GamePlay(MainActivity mainActivity_)
    {
        mainActivity = mainActivity_;
        startLevel();
    }

    void startLevel()
    {
        level++;
        levelInsects.clear();
        int timeToStart = 0;
        // Level 1 has 6 ants, level 2 has 8, and so on; the second Insect argument is 2.0 on level
        // 1 and grows by 0.5 a level.
        for(int i = 0; i < 4 + 2 * level; i++)
        {
            int type = (Math.random() < 0.3) ? Insect.ANT_02 : Insect.ANT_01;
            // About 3 in 10 ants are ANT_02, and the last argument is 0 or 1 with even odds.
            final Insect insect = new Insect(type, 1.5f + 0.5f * level, 1, false, 1,
                    (int) (Math.random() * 2), mainActivity);
            // x stays between 0.05 and 0.95 of the width, clear of the side edges.
            insect.xPosition = (float) (0.05 + 0.9 * Math.random());
            // The delays add up, so each ant starts 0.5 to 1.5 AVERAGE_DURATION after the one
            // before; this holds for the first ant too, because the sum grows before the first
            // post.
            timeToStart += (int) (Insect.AVERAGE_DURATION * (0.5 + Math.random()));
            insect.timeToStart = timeToStart;
            levelInsects.add(insect);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    insect.startII();
                }
            }, insect.timeToStart);
        }
    }

    /**
     * Once every ant of the level is eaten, the level's score is kept and the next level starts.
     */
    void checkLevelEnd()
    {
        if(levelScore >= levelInsects.size())
        {
            score += levelScore;
            levelScore = 0;
            startLevel();
        }
    }

    /**
     * Called from an insect thread when an ant crosses the bottom, maybe by two ants at once. Only
     * the first call ends the game.
     */
    public void gameOver()
    {
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A game that has already ended, or been replaced by a new one, ignores any
                // further call.
                if(mainActivity.gamePlay != GamePlay.this) return;
                // This cancels the posted starts of ants not yet walking, so none appear after
                // game over.
                handler.removeCallbacksAndMessages(null);
                mainActivity.gamePlay = null;
                for(Insect insect : levelInsects)
                {
                    // Only ants whose thread has begun need removing; the starts of the others
                    // were cancelled above.
                    if(insect.iiThread != null) insect.remove();
                }
                mainActivity.myServices.displayInterstitial();
            }
        });
    }
}
