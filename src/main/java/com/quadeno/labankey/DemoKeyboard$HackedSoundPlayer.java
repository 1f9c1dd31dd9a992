/*
 * Plays the four key press sounds of a named sound pack through a private SoundPool. playSound
 * compares the requested pack tag with the last one it saw. When the tag changes, it releases the
 * old pool, builds a new one and clears the four ids under the object's lock, then starts a thread
 * that loads the pack's four resources. That thread publishes the ids only if its pool is still
 * the current one. A code from 0 to 3 then selects an id to play; until loading publishes, the id
 * is still 0.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundManager;

/**
 * Plays the key press sounds of a sound pack through its own {@link SoundPool}.
 */
class DemoKeyboard$HackedSoundPlayer {
    /**
     * Replaced on every pack change; the loader compares its captured pool with this field to tell
     * whether its results are still wanted.
     */
    private volatile SoundPool soundPool;
    /**
     * Starts as null, so the first call with a non-null tag builds a pool.
     */
    private String soundPackTag;
    /**
     * Sample ids for codes 0 to 3; each pack change resets them to 0 until the loader publishes
     * new ones.
     */
    private volatile int soundId0, soundId1, soundId2, soundId3;

    private Context context;
    DemoKeyboard$HackedSoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Reloads when the tag changes, then plays the sample for code at volumeFactor on both
     * channels. For example, code 2 plays soundId2, and code 7 plays nothing.
     */
    final void playSound(String soundPackTag, int code, float volumeFactor) {
        if (!TextUtils.equals(soundPackTag, this.soundPackTag)) {
            final SoundPool pool;
            // Releasing, replacing and zeroing happen under the same lock that the loader takes,
            // so a loader never publishes ids into a pool that was swapped out halfway.
            synchronized (this) {
            if (soundPool != null)
                soundPool.release();
            //Let create new one
            soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
            soundId0 = soundId1 = soundId2 = soundId3 = 0;
            // The lambda loads into this local pool, not the field, so a later pack change cannot
            // redirect a running load.
            pool = soundPool;
            }
            // The tag is updated before loading finishes, so further calls with the same tag skip
            // the reload and play whatever ids are published by then.
            this.soundPackTag = soundPackTag;
            final int packIndex = SettingsValues.getPreferenceIndex(context.getResources(), this.soundPackTag);
            // Loading runs off the calling thread. Any failure is swallowed and leaves the
            // ids unassigned.
            Thread load = new Thread(()->{
                try {
                    // packIndex indexes KeyPressSoundManager.soundResourceIds, not
                    // DemoKeyboard.soundResIds.
                    int[] ids = KeyPressSoundManager.soundResourceIds[packIndex];
                    // A pack row with fewer than four entries throws here; the catch then leaves
                    // all four ids at 0.
                    int resId0 = ids[0];
                    int resId1 = ids[1];
                    int resId2 = ids[2];
                    int resId3 = ids[3];

                    int id0 = pool.load(context, resId0 , 1);
                    int id1 = pool.load(context, resId1 , 1);
                    int id2 = pool.load(context, resId2 , 1);
                    int id3 = pool.load(context, resId3 , 1);
                    synchronized (DemoKeyboard$HackedSoundPlayer.this) {
                        // If another pack change replaced soundPool meanwhile, ids that belong to
                        // the stale pool are dropped.
                        if (pool == soundPool) {
                            soundId0 = id0;
                            soundId1 = id1;
                            soundId2 = id2;
                            soundId3 = id3;
                        }
                    }
                } catch (Exception ignored) { }
            });
            load.setPriority(Thread.NORM_PRIORITY);
            load.start();
        }
        // Out-of-range codes return only after any pack change has been handled, so they still
        // trigger a reload.
        if (code < 0 || code >= 4)
            return;
        int id = 0;
        switch (code) {
            case 0:
                id = soundId0;
                break;
            case 1:
                id = soundId1;
                break;
            case 2:
                id = soundId2;
                break;
            case 3:
                id = soundId3;
                break;
        }
        try {
            // Plays at priority 1 with no loop and a rate of 1.0; any exception from play is
            // ignored.
            soundPool.play(id, volumeFactor, volumeFactor, 1, 0, 1.0f);
        } catch (Exception ignored) { }
    }
}
