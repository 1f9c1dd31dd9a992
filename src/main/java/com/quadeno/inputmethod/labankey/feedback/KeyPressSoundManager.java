package com.quadeno.inputmethod.labankey.feedback;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.quadeno.inputmethod.labankey.SettingsValues;

/**
 * A process-wide SoundPool that preloads every sound of every set, keyed by raw resource id.
 */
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

    /**
     * This works through the static instance, so getInstance must have run first.
     */
    public synchronized void initialize(Context context) {
        if(instance.soundPool == null || instance.loadedSounds == null){
            instance.loadSounds(context);
        }
    }

    private synchronized void loadSounds(Context context) {
        if(instance.soundPool == null || instance.loadedSounds == null){
            this.context = context.getApplicationContext();
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            final String soundTheme = SettingsValues.getKeypressSoundName(this.context, preferences);
            soundSetIndex = SettingsValues.getSoundSetIndex(this.context.getResources(), soundTheme);

            // Up to 10 streams can play at once on the system stream.
            this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);

            this.loadedSounds = new SparseIntArray();
            // Loading runs on a minimum-priority thread. Until it finishes, lookups return 0 and
            // playKeySound falls back to KeyPressSoundPlayer.
            Thread thread = new Thread(() -> {
                loadSoundIds();
            });
            thread.setPriority(1);
            thread.start();
        }
    }

    private void loadSoundIds() {
        for (final int[] soundSet : soundResourceIds) {
            for (final int sound : soundSet) {
                // Sets that share a resource id load it again, and the map keeps the id from the
                // later load.
                loadedSounds.put(sound, soundPool.load(context, sound, 1));
            }
        }
    }

    public void playKeySound(Context context, int soundSetIndex, float volume) {

        if (this.context == null) {
            this.context = context.getApplicationContext();
        }

        // A volume of -1 is the default marker. It is mapped to 0.99.
        if (volume == -1f) {
            volume = 0.99f;
        }

        // Only the first (standard) sound of the set is played, whatever the key. The table has 15
        // rows, so soundSetIndex must be 0 to 14.
        int sound = soundResourceIds[soundSetIndex][0];
        if (soundResourceIds[soundSetIndex].length > 0) {
            sound = soundResourceIds[soundSetIndex][0];
        }

        // This loads lazily if initialize was never called. That first press then usually takes
        // the fallback.
        if(soundPool == null || loadedSounds == null){
            loadSounds(this.context);
        }

        // SparseIntArray returns 0 for a missing key and SoundPool ids start at 1. So a value
        // above 0 means the sound was queued for loading.
        if(loadedSounds.get(sound) > 0){
            try {
                int result = soundPool.play(loadedSounds.get(sound), volume, volume, 1, 0, 1.0f);
                // play returns 0 when the sample is not ready. In that case the press falls back
                // to the player's standard slot.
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
            {R.raw.classic0_0004, R.raw.classic1_0001, R.raw.classic2_0002, R.raw.classic3_0003},
            {R.raw.classic0_0004, R.raw.classic1_0001, R.raw.classic2_0002, R.raw.classic3_0003},
            {R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3},
            {R.raw.keyboard_001e, R.raw.keyboard_001e, R.raw.keyboard_001e, R.raw.keyboard_001e},
            {R.raw.jtypex_1_up_001d, R.raw.jtypex_2_dn_001a, R.raw.jtypex_2_up_001b, R.raw.jtypex_3_dn_001c},
            {R.raw.jp1_dwn1_plastic_0031, R.raw.jp1_dwn1_plastic_0031, R.raw.jp1_dwn1_plastic_0031, R.raw.jp1_dwn1_plastic_0031},
            {R.raw.jp1_dwn2_plastic_0033, R.raw.jp1_dwn2_plastic_0033, R.raw.jp1_dwn2_plastic_0033, R.raw.jp1_dwn2_plastic_0033},
            {R.raw.jp1_dwn2_plastic_b0_002e, R.raw.jp1_dwn2_plastic_b1_002b, R.raw.jp1_dwn2_plastic_b2_002c, R.raw.jp1_dwn2_plastic_b3_002d},
            {R.raw.jp1_dwn2_plastic_c0_0029, R.raw.jp1_dwn2_plastic_c1_0026, R.raw.jp1_dwn2_plastic_c2_0027, R.raw.jp1_dwn2_plastic_c3_0028},
            {R.raw.jsoap_dwn1_plastic0_0038, R.raw.jsoap_dwn1_plastic1_0035, R.raw.jsoap_dwn1_plastic2_0036, R.raw.jsoap_dwn1_plastic3_0037},
            {R.raw.jt4m_1_dn, R.raw.jt4m_2_up_0010, R.raw.jt4m_3_dn_0011, R.raw.jt4m_1_dn},
            {R.raw.jt7l_1_up_000f, R.raw.jt7l_2_dn_000c, R.raw.jt7l_2_up_000d, R.raw.jt7l_3_dn_000e},
            {R.raw.keyboard, R.raw.keyboard, R.raw.keyboard, R.raw.keyboard},
            {R.raw.typewriter_0034, R.raw.typewriter_0034, R.raw.typewriter_0034, R.raw.typewriter_0034},
            {R.raw.crystal_clear_0022, R.raw.crystal_clear1_0020, R.raw.crystal_clear2_0021, R.raw.crystal_clear_0022}
    };


}
