package com.quadeno.inputmethod.labankey;

import android.media.SoundPool;

import com.quadeno.labankey.KeyPressSoundManager;

class DemoKeyboard$HackedSoundPlayer$1 implements Runnable {
    private DemoKeyboard$HackedSoundPlayer player;
    private int soundSet;
    private SoundPool soundPool;

    DemoKeyboard$HackedSoundPlayer$1(DemoKeyboard$HackedSoundPlayer player, int soundSet) {
        this.player = player;
        this.soundSet = soundSet;
        this.soundPool = player.soundPool;
    }

    @Override
    public void run() {
        // The four sounds of one set are loaded in slot order: default, delete, enter, space, into
        // the pool made for this set; the ids are kept only while that pool is still the player's.
        // Any exception, such as a set index outside the table, is swallowed and leaves the ids 0.
        try {
            int defaultResId = KeyPressSoundManager.soundResIds[this.soundSet][0];
            int deleteResId = KeyPressSoundManager.soundResIds[this.soundSet][1];
            int enterResId = KeyPressSoundManager.soundResIds[this.soundSet][2];
            int spaceResId = KeyPressSoundManager.soundResIds[this.soundSet][3];
            int defaultSoundId = this.soundPool.load(this.player.context, defaultResId, 1);
            int deleteSoundId = this.soundPool.load(this.player.context, deleteResId, 1);
            int enterSoundId = this.soundPool.load(this.player.context, enterResId, 1);
            int spaceSoundId = this.soundPool.load(this.player.context, spaceResId, 1);
            synchronized (this.player) {
                if (this.soundPool == this.player.soundPool) {
                    this.player.defaultSoundId = defaultSoundId;
                    this.player.deleteSoundId = deleteSoundId;
                    this.player.enterSoundId = enterSoundId;
                    this.player.spaceSoundId = spaceSoundId;
                }
            }
        } catch (Exception e) {
        }
    }
}
