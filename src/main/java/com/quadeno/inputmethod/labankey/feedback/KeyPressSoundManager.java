/*
 * Lazily created singleton that preloads every sound in soundResourceIds into one SoundPool on a
 * background thread and maps each resource id to its pool id. Loading starts with initialize or
 * with the first playKeySound. playKeySound picks the first sound of the requested set and plays
 * it if its id is ready. A sample that is not loaded yet, or a failed play call, falls back to
 * KeyPressSoundPlayer slot 0. The same table supplies KeyPressSoundPlayer's theme samples.
 */
package com.quadeno.inputmethod.labankey.feedback;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.quadeno.inputmethod.labankey.SettingsValues;

public final class KeyPressSoundManager{

    private static KeyPressSoundManager instance = null;

    private SoundPool soundPool;
    private SparseIntArray loadedSounds;
    private int soundSetIndex = 0;
    private Context context;
    private SharedPreferences preferences;

    public static synchronized KeyPressSoundManager getInstance(){
        if(instance == null){
            instance = new KeyPressSoundManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        // Loads only when the pool or the map is missing, so repeat calls do nothing.
        if(instance.soundPool == null || instance.loadedSounds == null){
            instance.loadSounds(context);
        }
    }

    private synchronized void loadSounds(Context context) {
        if(instance.soundPool == null || instance.loadedSounds == null){
            // Keeps the application context so the long-lived singleton does not hold a
            // short-lived one.
            this.context = context.getApplicationContext();
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            final String soundTheme = SettingsValues.getKeypressSoundName(this.context, preferences);
            soundSetIndex = SettingsValues.getSoundSetIndex(this.context.getResources(), soundTheme);

            // Up to 10 streams can play at once on the system stream.
            this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);

            // The map exists before the thread starts, so lookups during loading return 0 for
            // samples not yet loaded.
            this.loadedSounds = new SparseIntArray();
            Thread thread = new Thread(() -> {
                loadSoundIds();
            });
            // Minimum thread priority keeps loading behind work on other threads.
            thread.setPriority(1);
            thread.start();
        }
    }

    private void loadSoundIds() {
        // Every row is loaded, so a resource listed several times is loaded once per listing and
        // the map keeps the last id.
        for (final int[] soundSet : soundResourceIds) {
            for (final int sound : soundSet) {
                final int loadedId = soundPool.load(context, sound, 1);
                // Locked because playKeySound reads the map from another thread while this loop
                // writes to it.
                synchronized (loadedSounds) {
                    loadedSounds.put(sound, loadedId);
                }
            }
        }
    }

    public void playKeySound(Context context, int soundSetIndex, float volume) {

        if (this.context == null) {
            this.context = context.getApplicationContext();
        }

        // A volume of exactly -1 is replaced by 0.99.
        if (volume == -1f) {
            volume = 0.99f;
        }

        // Always the set's first sound; an index outside 0 to 14 throws
        // ArrayIndexOutOfBoundsException.
        int sound = soundResourceIds[soundSetIndex][0];
        if (soundResourceIds[soundSetIndex].length > 0) {
            sound = soundResourceIds[soundSetIndex][0];
        }

        // Loads on demand if initialize was never called; this press then falls back, because
        // loading has only just started.
        if(soundPool == null || loadedSounds == null){
            loadSounds(this.context);
        }

        final int soundId;
        synchronized (loadedSounds) {
            // SparseIntArray returns 0 for a missing key.
            soundId = loadedSounds.get(sound);
        }
        // Example: right after loading starts the id is 0, so the player's slot 0 plays instead; a
        // play result of 0 or less takes the same fallback.
        if(soundId > 0){
            try {
                int result = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
                if (result <= 0){
                    KeyPressSoundPlayer.getInstance(this.context).playKeySound(0, volume);
                }
            } catch (Exception e){
            }
        } else {
            KeyPressSoundPlayer.getInstance(this.context).playKeySound(0, volume);
        }
    }

    // Each row is one sound set: standard, delete, return and spacebar sounds.
    public final static int[][] soundResourceIds = {
            {R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3},
            {R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3},
            {R.raw.soft0, R.raw.soft1, R.raw.soft2, R.raw.soft3},
            {R.raw.keyboard, R.raw.keyboard, R.raw.keyboard, R.raw.keyboard},
            {R.raw.jtypex_1_up, R.raw.jtypex_2_dn, R.raw.jtypex_2_up, R.raw.jtypex_3_dn},
            {R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic},
            {R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic},
            {R.raw.jp1_dwn2_plastic_b0, R.raw.jp1_dwn2_plastic_b1, R.raw.jp1_dwn2_plastic_b2, R.raw.jp1_dwn2_plastic_b3},
            {R.raw.jp1_dwn2_plastic_c0, R.raw.jp1_dwn2_plastic_c1, R.raw.jp1_dwn2_plastic_c2, R.raw.jp1_dwn2_plastic_c3},
            {R.raw.jsoap_dwn1_plastic0, R.raw.jsoap_dwn1_plastic1, R.raw.jsoap_dwn1_plastic2, R.raw.jsoap_dwn1_plastic3},
            {R.raw.jt4m_1_dn, R.raw.jt4m_2_up, R.raw.jt4m_3_dn, R.raw.jt4m_1_dn},
            {R.raw.jt7l_1_up, R.raw.jt7l_2_dn, R.raw.jt7l_2_up, R.raw.jt7l_3_dn},
            {R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic},
            {R.raw.typewriter, R.raw.typewriter, R.raw.typewriter, R.raw.typewriter},
            {R.raw.crystal_clear, R.raw.crystal_clear1, R.raw.crystal_clear2, R.raw.crystal_clear}
    };


}
