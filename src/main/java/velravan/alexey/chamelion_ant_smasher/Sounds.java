/*
 * Loads the squash sound once and plays it on demand, with at most four streams at a time.
 */
package velravan.alexey.chamelion_ant_smasher;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds
{
    SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    int squashId;

    public Sounds(Context context)
    {
        squashId = soundPool.load(context, R.raw.squash, 1);
    }

    public void squash(int priority, float volume)
    {
        // SoundPool loads in the background, so a play before the load has finished gives no
        // sound.
        soundPool.play(squashId, volume, volume, priority, 0, 1);
    }
}
