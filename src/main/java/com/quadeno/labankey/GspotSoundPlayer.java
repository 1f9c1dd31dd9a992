/*
 * Plays one short sound through a shared SoundPool that is created on first use. getInstance
 * builds the player once and starts a background thread that loads the sound. playSound then plays
 * it at a quarter of the given volume.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class GspotSoundPlayer {

    Context context;
    int soundId;
    SoundPool soundPool;

    private static GspotSoundPlayer instance;

    private GspotSoundPlayer() {
    }

    public static synchronized GspotSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new GspotSoundPlayer();
            instance.initPlayer(context);
        }
        return instance;
    }

    private void initPlayer(Context context) {
        this.context = context;
        // At most one stream plays at a time, on the system audio stream.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);

        Thread addWordRunnable = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    soundId = soundPool.load(GspotSoundPlayer.this.context,
                            KeyPressSoundManager.soundResourceIds[6][0], 1);
                } catch (Exception ex) {

                }
            }
        });
        addWordRunnable.setPriority(Thread.NORM_PRIORITY);
        addWordRunnable.start();

    }

    public final void playSound(float volume) {
        // A volume of -1 stands for the default, taken as 0.99; after the quarter scaling that
        // gives 0.2475, while 0.8 becomes 0.2.
        if (volume == -1.0F) {
            volume = 0.99F;
        }
        // scale the volume down to a quarter
        volume *= 0.25F;

        if (soundPool == null)
        {
            initPlayer(context);
        }
        try {
            // Same volume on left and right, priority 1, no loop, normal playback rate.
            soundPool.play(soundId, volume, volume, 1, 0, 1F);
        } catch (Exception ex) {

        }
    }

}
