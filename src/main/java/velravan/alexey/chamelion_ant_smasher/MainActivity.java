/*
 * Sets up the full screen and the objects that outlive a game, then runs games one after another.
 * The chamelion, the sounds and allInsects last as long as the activity, while each game gets a
 * new GamePlay. gamePlay is null from a game over until the next tap, and taps, level checks and
 * GamePlay.gameOver all test that null to know whether a game is running. onResume and onPause
 * pass the lifecycle on to the GameView.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import velravan.alexey.chamelion_ant_smasher.GLES.GameView;
import velravan.alexey.my_util.MyServices;

import java.util.Vector;

/**
 * The start. The GameView fills the screen with the score over it. While a game runs a tap aims
 * the chamelion's strike; after game over the next tap starts a new game.
 */
public class MainActivity extends Activity
{
    public Chamelion chamelion;
    /**
     * Insect threads add and remove themselves while the GL thread reads it.
     */
    public Vector<Insect> allInsects = new Vector<Insect>();
    public Sounds sounds;
    public volatile GamePlay gamePlay;
    public TextView score;
    public int screenW;
    GameView gameView;
    MyServices myServices;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenW = getResources().getDisplayMetrics().widthPixels;
        chamelion = new Chamelion(this);
        sounds = new Sounds(this);
        myServices = new MyServices(getString(R.string.admob_id), getString(R.string.mobfox_id),
                getString(R.string.analytics_id), this);
        gameView = new GameView(this);
        setContentView(gameView);
        score = new TextView(this);
        score.setTextColor(Color.BLACK);
        // addContentView lays the score over the GameView instead of replacing it, so the score
        // shows at the top left over the game.
        addContentView(score, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // startGame uses score and myServices, so it must come after both are made.
        startGame();
    }

    void startGame()
    {
        score.setText("0");
        gamePlay = new GamePlay(this);
        // The ad is asked for now so that one may be ready when displayInterstitial runs at game
        // over.
        myServices.loadAD();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the first touch of a gesture counts, so a held or dragged finger gives one strike;
        // a tap at (160, 117) on a 320 by 470 view aims at about (0.5, 0.75).
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // GL's y runs up from the bottom, where the chamelion sits.
            if(gamePlay != null) chamelion.setTarget(event.getX() / gameView.getWidth(),
                    1 - event.getY() / gameView.getHeight());
            else startGame();
        }
        // Every event is claimed as handled.
        return true;
    }

    /**
     * Called on the GL thread after an ant is eaten.
     */
    public void checkGameEnd()
    {
        // The check is posted to the UI thread, where GamePlay's level state changes; if no game
        // is running, as after a game over, it does nothing.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GamePlay game = gamePlay;
                if(game != null) game.checkLevelEnd();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        gameView.resume();
        // This is sent on every resume, so a return from pause counts as another screen view.
        myServices.sendAnalyticsData("MainActivity");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        gameView.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // No data comes back when MyAdActivity ends without setting a result.
        if(requestCode == 1 && data != null)
        {
            myServices.sendAnalyticsEvent("My AD", data.getStringExtra("result"));
        }
    }
}
