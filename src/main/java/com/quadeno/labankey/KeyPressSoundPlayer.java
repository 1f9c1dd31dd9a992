/*
 * Holds only the current sound set, four key sounds plus a space sound, in its own SoundPool and
 * plays them by key type. reloadSoundSet resolves the set name from the keyboard theme or the
 * user's setting. loadSounds rebuilds the pool only when that name is non-empty and differs from
 * the one already loaded, and the samples are loaded on a background thread. The play methods call
 * reloadSoundSet and skip the sound when no pool exists yet. KeyPressSoundManager uses this class
 * as its fallback and shares its resource table with it.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme;

/**
 * Covers the deprecated three-argument SoundPool constructor used below.
 */
@SuppressWarnings("deprecation")
public class KeyPressSoundPlayer {
    private static KeyPressSoundPlayer instance;
    SoundPool soundPool;
    Context context;
    /**
     * Name of the set whose samples are loaded; loadSounds compares against it to avoid rebuilding
     * the pool.
     */
    private String soundSetName;

    /**
     * Sample ids from SoundPool.load, written by the loader thread. They stay 0 until loaded, and
     * SoundPool plays nothing for id 0.
     */
    int soundId0;
    int soundId1;
    int soundId2;
    int soundId3;
    int spaceSoundId;

    private KeyPressSoundPlayer() {

    }

    /**
     * Only the first call loads a set; later calls ignore their context, so switching sets needs
     * reloadSoundSet.
     */
    synchronized public static KeyPressSoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new KeyPressSoundPlayer();
            instance.reloadSoundSet(context);
        }
        return instance;
    }

    private void loadSounds(Context context, String setName) {
        this.context = context.getApplicationContext();
        // For example, reloading with the same name "classic", or with an empty name, keeps the
        // current pool and samples untouched.
        if (!TextUtils.equals(setName, this.soundSetName) && !TextUtils.isEmpty(setName)) {
            // Releases the old pool so its samples are freed before the new set replaces it.
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);

            this.soundSetName = setName;
            // Converts the name to a row of KeyPressSoundManager.soundResourceIds.
            final int soundSetIndex = SettingsValues.getKeypressSoundSetIndex(this.context.getResources(), this.soundSetName);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int soundId0Resource = KeyPressSoundManager.soundResourceIds[soundSetIndex][0];
                        int soundId1Resource = KeyPressSoundManager.soundResourceIds[soundSetIndex][1];
                        int soundId2Resource = KeyPressSoundManager.soundResourceIds[soundSetIndex][2];
                        int soundId3Resource = KeyPressSoundManager.soundResourceIds[soundSetIndex][3];
                        // The space sound always comes from row 6, whichever set is selected.
                        int spaceSoundIdResource = KeyPressSoundManager.soundResourceIds[6][0];

                        Context appContext = KeyPressSoundPlayer.this.context;
                        soundId0 = soundPool.load(appContext, soundId0Resource, 1);
                        soundId1 = soundPool.load(appContext, soundId1Resource, 1);
                        soundId2 = soundPool.load(appContext, soundId2Resource, 1);
                        soundId3 = soundPool.load(appContext, soundId3Resource, 1);
                        spaceSoundId = soundPool.load(appContext, spaceSoundIdResource, 1);
                    } catch (Exception e) {
                        ;
                    }
                }
            });
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        }
    }

    /**
     * Picks the set name in this order: an external theme's "keyboardSound" attribute, then the
     * theme default when that theme has a key-press sound but no name, then the user's sound-set
     * preference. For example, a built-in theme always ends at the preference.
     */
    public final void reloadSoundSet(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        KeyboardTheme keyboardTheme = SettingsValues
                .getKeyboardTheme(context, preferences);
        String currentSetName = null;
        if (keyboardTheme instanceof ExternalKeyboardTheme) {
            currentSetName = ((ExternalKeyboardTheme) keyboardTheme).getAttribute("keyboardSound");
            if (keyboardTheme.hasKeypressSound() && TextUtils.isEmpty(currentSetName)) {
                currentSetName = context.getString(R.string.theme_default_keypress_sound_set);
            }
        }
        if (TextUtils.isEmpty(currentSetName)) {
            currentSetName = SettingsValues
                    .getKeypressSoundSetName(context, preferences);
        }
        loadSounds(context, currentSetName);
    }

    public final String getSoundSetName() {
        return soundSetName;
    }

    /**
     * keyType is the column to play; only 0 to 3 select a sample. A volume of -1 means the default
     * of 0.99.
     */
    public final void playKey(int keyType, float volume) {
        if (volume == -1) {
            volume = 0.99f;
        }

        // When no pool exists, this press only triggers loading and plays nothing.
        if (soundPool == null) {
            reloadSoundSet(context);
            return;
        }
        if (keyType < 0 || keyType >= 5) {
            return;
        }

        int soundId = 0;
        switch (keyType) {
            case 0:
                soundId = soundId0;
                break;
            case 1:
                soundId = soundId1;
                break;
            case 2:
                soundId = soundId2;
                break;
            case 3:
                soundId = soundId3;
                break;
        }

        try {
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        } catch (Exception e) {
            ;
        }
    }

    public final void playSpaceSound(float volume) {
        if (volume == -1) {
            volume = 0.99f;
        }
        // The space sound plays at a quarter of the key volume; the default 0.99 becomes 0.2475.
        volume *= 0.25f;

        if (soundPool == null) {
            reloadSoundSet(context);
            return;
        }

        try {
            soundPool.play(spaceSoundId, volume, volume, 1, 0, 1.0f);
        } catch (Exception e) {
            ;
        }
    }
}
