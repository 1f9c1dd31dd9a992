/*
 * Plays one of four key-press sounds, keeping a SoundPool loaded with the sound set for the given
 * subtype. When no pool exists or the subtype changes, play releases the old pool, makes a new one
 * with every id reset to 0, and starts a thread to load the set that
 * SettingsValues.findNumberRowIndex picks. That thread stores its ids only if its pool is still
 * the current one. The volatile ids and the lock on this player are shared with the loader.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.media.SoundPool;
import android.text.TextUtils;

class DemoKeyboard$HackedSoundPlayer {
    Context context;
    /**
     * Holds the subtype whose set the current pool holds. TextUtils.equals treats two nulls as
     * equal.
     */
    private String currentSoundSet;
    volatile int defaultSoundId;
    volatile int deleteSoundId;
    volatile int enterSoundId;
    volatile SoundPool soundPool;
    volatile int spaceSoundId;

    DemoKeyboard$HackedSoundPlayer(Context context) {
        this.context = context;
    }

    public final void play(String subtype, int sound, float volume) {
        if (this.soundPool == null || !TextUtils.equals(subtype, this.currentSoundSet)) {
            if (this.soundPool == null || !TextUtils.equals(subtype, this.currentSoundSet)) {
                // The pool swap and id reset share this lock with the loader, so a loader for the
                // released pool cannot write its ids after the reset.
                synchronized (this) {
                if (this.soundPool != null) {
                    this.soundPool.release();
                }
                // The new pool allows up to four simultaneous streams.
                this.soundPool = new SoundPool(4, 1, 0);
                this.defaultSoundId = this.deleteSoundId = this.enterSoundId = this.spaceSoundId = 0;
                }
                this.currentSoundSet = subtype;
                final int numberRowIndex = SettingsValues.findNumberRowIndex(this.context.getResources(), this.currentSoundSet);
                Thread loadingThread = new Thread(new DemoKeyboard$HackedSoundPlayer$1(this, numberRowIndex));
                loadingThread.setPriority(Thread.NORM_PRIORITY);
                loadingThread.start();
            }
        }
        // Until loading finishes, the slot ids are 0, so a play is silent.
        int soundId = 0;
        // A sound index outside 0 to 3 plays nothing.
        if (sound >= 0 && sound < 4) {
            // Index 0 maps to the default sound, 1 to delete, 2 to enter and 3 to space. For
            // example, sound 2 plays enterSoundId.
            switch (sound) {
                case 0:
                    soundId = this.defaultSoundId;
                    break;
                case 1:
                    soundId = this.deleteSoundId;
                    break;
                case 2:
                    soundId = this.enterSoundId;
                    break;
                case 3:
                    soundId = this.spaceSoundId;
                    break;
            }
            // Any exception from play is swallowed, so a failed play stays silent.
            try {
                this.soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
            } catch (Exception e) {
            }
        }
    }
}
