package com.quadeno.inputmethod.labankey;

import com.quadeno.labankey.KeyPressSoundManager;

class DemoKeyboard$HackedSoundPlayer$1 implements Runnable {
    private DemoKeyboard$HackedSoundPlayer player;
    private int soundSet;

    DemoKeyboard$HackedSoundPlayer$1(DemoKeyboard$HackedSoundPlayer player, int soundSet) {
        this.player = player;
        this.soundSet = soundSet;
    }

    @Override
    public void run() {
        // The four sounds of one set are loaded in slot order: default, delete, enter, space. Any
        // exception, such as a set index outside the table, is swallowed and leaves the earlier
        // ids in place.
        try {
            int defaultResId = KeyPressSoundManager.soundResIds[this.soundSet][0];
            int deleteResId = KeyPressSoundManager.soundResIds[this.soundSet][1];
            int enterResId = KeyPressSoundManager.soundResIds[this.soundSet][2];
            int spaceResId = KeyPressSoundManager.soundResIds[this.soundSet][3];
            this.player.defaultSoundId = this.player.soundPool.load(this.player.context, defaultResId, 1);
            this.player.deleteSoundId = this.player.soundPool.load(this.player.context, deleteResId, 1);
            this.player.enterSoundId = this.player.soundPool.load(this.player.context, enterResId, 1);
            this.player.spaceSoundId = this.player.soundPool.load(this.player.context, spaceResId, 1);
        } catch (Exception e) {
        }
    }
}
