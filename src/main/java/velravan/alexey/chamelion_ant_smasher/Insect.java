/*
 * Models one ant that moves on its own background thread. startII registers the ant in the
 * activity's shared allInsects list and loops: it advances the animation frame, sometimes picks a
 * new heading, turns toward it three degrees per tick, steers away from the side edges and moves
 * along its heading. Between ticks it sleeps for a time set by speed. Reaching the top ends the
 * game, and eated scores a kill on the UI thread. Both paths go through remove, which interrupts
 * the thread, clears isAlive and drops the ant from the list.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class Insect
{
    public static final int ANT_01 = 0;
    public static final int ANT_02 = 1;
    public int type;
    public float speed;
    public boolean isDangerus;
    public float size;
    public int image;
    public int bloodImage;
    public int bloodImageRotation;
    int step;
    public float xPosition = 0.5f;
    public float yPosition = 1.1f;
    public int currentOrientation = 180;
    /**
     * Both tables are indexed by moveAlgorithm, so it must be 0 or 1.
     */
    public final int[] RAND_TURN_KOEF = {90, 60};
    public final float[] RAND_TURN_SHANCE = {0.02f, 0.01f};
    public int moveAlgorithm;
    int preferredOrientation = 180;
    Thread iiThread;
    public int health = 1;
    public volatile boolean isAlive = true;
    MainActivity mainActivity;
    int timeToStart;
    /**
     * Random id, used only to tag the interrupt log line.
     */
    int Hash = (int) (Math.random() * 1000000);
    public static final int AVERAGE_DURATION = 1000;
    float stepDistanse = 0.001f;
    
    public Insect(int type_, float speed_, float healthRatio, boolean isDangerous_
            , float size_, int moveAlgorithm_, MainActivity mainActivity_)
    {
        type = type_;
        speed = speed_;
        // Health scales with size and is truncated, e.g. ratio 0.1 and size 30 give 3. ANT_02 then
        // moves at a third of the speed with triple health, giving 9.
        health = (int) (healthRatio * size_);
        isDangerus = isDangerous_;
        size = size_;
        moveAlgorithm = moveAlgorithm_;
        mainActivity = mainActivity_;
        
        if(type == ANT_02) 
        {
            speed *= 0.33;
            health *= 3;
        }
    }
    
    void startII()
    {
        iiThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.allInsects.add(Insect.this);
                // Ticks come about 32 times per second per unit of speed, e.g. speed 1 gives
                // 1000/32, truncated to 31 ms.
                int sleepTime = (int) (1000 / speed / 32);
                while(!iiThread.isInterrupted() && isAlive)
                {
                    step++;
                    // The frame index runs from 16 down to 0 and back up to 15 over each 32 steps,
                    // a back-and-forth cycle.
                    image = Math.abs(16 - step % 32);
                    if(Math.random() < RAND_TURN_SHANCE[moveAlgorithm]) 
                    {
                        // The new heading is 180 plus or minus up to the table amount; at 180 the
                        // ant moves toward y 0.
                        preferredOrientation = (int) (180 + (Math.random() * 2 - 1) 
                                * RAND_TURN_KOEF[moveAlgorithm]);
                    }
                    if(currentOrientation != preferredOrientation)
                    {
                        // Within 3 degrees it snaps to the target, so the turn does not overshoot
                        // back and forth.
                        if(Math.abs(currentOrientation - preferredOrientation) < 3)
                        {
                            currentOrientation = preferredOrientation;
                        }
                        else if(preferredOrientation > currentOrientation)
                        {
                            currentOrientation += 3;
                        }
                        else 
                        {
                            currentOrientation -= 3;
                        }
                    }
                    // Headings above 180 move left, so near the left edge they are turned 90
                    // degrees back. The right-edge check scales x to pixels and adds size.
                    if(preferredOrientation > 180 && xPosition < 0.05f) preferredOrientation -= 90;
                    if(preferredOrientation < 180 && (xPosition * mainActivity.screenW + size) 
                            > (mainActivity.screenW * (1 - 0.05f))) preferredOrientation += 90;
                    if(yPosition < 0)
                    {
                        if(mainActivity.gamePlay != null) mainActivity.gamePlay.gameOver();
                        remove();
                    }
                    
                    float xStep = (float) (stepDistanse * size * Math.sin(currentOrientation / 180.0f * 3.14));
                    // Step length scales with size, and 3.14 approximates pi. At heading 180, cos
                    // is -1, so yPosition falls each tick from its start at 1.1 toward 0.
                    float yStep = (float) (- stepDistanse * size * Math.cos(currentOrientation / 180.0f * 3.14));
                    xPosition += xStep;
                    yPosition -= yStep;
                    try
                    {
                        TimeUnit.MILLISECONDS.sleep(sleepTime);
                    } catch (InterruptedException e)
                    {
                        Log.d("I", "interrupted:" + Hash);
                        // Catching InterruptedException clears the thread's interrupt flag, so it
                        // is set again here for the loop condition to see and stop.
                        iiThread.interrupt();
                        e.printStackTrace();
                    }         
                }
            }
        });
        iiThread.start();
    }
    
    void eated()
    {
        if(mainActivity.gamePlay != null) 
        {
            mainActivity.gamePlay.levelScore++;
            // The score text is changed through post, so the view update runs on the UI thread.
            mainActivity.score.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mainActivity.gamePlay != null) 
                        mainActivity.score.setText("" + (mainActivity.gamePlay.score 
                            + mainActivity.gamePlay.levelScore));
                }
            });
            
        }
        remove();
    }
    
    void remove()
    {
        iiThread.interrupt();
        // isAlive is volatile, so the loop thread sees the change even if the interrupt was
        // already consumed.
        isAlive = false;
        mainActivity.allInsects.remove(this);
    }
}
