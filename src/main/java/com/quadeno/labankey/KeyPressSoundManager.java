/*
 * Keeps one shared SoundPool preloaded with every key-press sound in soundResourceIds and plays
 * the first sound of a chosen set by its index. getInstance creates the singleton, and init or the
 * first playSound starts loadSounds. loadSounds builds the pool and fills a map from raw resource
 * id to pool sample id on a low-priority background thread, so sounds become playable one by one.
 * When a sound is not in the map yet, or the pool reports a failed play, playback falls back to
 * KeyPressSoundPlayer at key type 0. The map is shared by the loader thread and callers, and each
 * access is guarded by locking on the map itself.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public final class KeyPressSoundManager {
    /**
     * Created lazily by getInstance; init and loadSounds check their fields through this
     * reference.
     */
    private static KeyPressSoundManager instance;
    SoundPool soundPool;
    /**
     * Maps a raw resource id to the sample id returned by SoundPool.load. A key that is not loaded
     * yet reads back as 0 from SparseIntArray.get, which playSound treats as unavailable.
     */
    SparseIntArray soundIdMap;
    Context context;
    private SharedPreferences preferences;
    /**
     * Refreshed by loadSounds and updateSoundSet; playSound takes the set index as an argument
     * instead of reading this.
     */
    private int soundSetIndex;

    synchronized public static KeyPressSoundManager getInstance() {
        if (instance == null) {
            instance = new KeyPressSoundManager();
        }
        return instance;
    }

    /**
     * Loads only when the pool or the map is still missing, so calling it again after the first
     * load does nothing.
     */
    public final synchronized void init(Context context) {
        if (instance.soundPool == null || instance.soundIdMap == null) {
            instance.loadSounds(context);
        }
    }

    private synchronized void loadSounds(Context context) {
        // Checked again under the lock so two callers cannot both build a pool.
        if (instance.soundPool == null || instance.soundIdMap == null) {
            // Keeps the application context, which lives as long as the process, rather than
            // whatever context the caller passed.
            this.context = context.getApplicationContext();
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            String soundSetName = SettingsValues
                    .getKeypressSoundSetName(this.context, preferences);
            this.soundSetIndex = SettingsValues.getKeypressSoundSetIndex(this.context.getResources(), soundSetName);
            // Allows up to 10 streams at once on the system audio stream; the last argument is the
            // sample-rate quality, which is 0.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            soundIdMap = new SparseIntArray();

            // Loads all 15 rows of 4 entries, 60 load calls in total, repeats included. A resource
            // that appears more than once, such as classic0 in rows 0 and 1, is loaded each time,
            // and the map keeps the id from its last load.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, len = soundResourceIds.length; i < len; i++) {
                        for (int key : soundResourceIds[i]) {
                            int loadedId = soundPool.load(KeyPressSoundManager.this.context, key, 1);
                            // Each put is locked separately so playSound can read the map while
                            // loading is still in progress.
                            synchronized (soundIdMap) {
                                soundIdMap.put(key, loadedId);
                            }
                        }
                    }
                }
            });
            // Lowest priority so the 60 loads do not compete with the keyboard's UI thread.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * Reads the selected sound set index again after the set preference changed. Every set is
     * already loaded, so no sound is reloaded.
     */
    public final synchronized void updateSoundSet() {
        if (context != null && preferences != null) {
            soundSetIndex = SettingsValues.getKeypressSoundSetIndex(context.getResources(),
                    SettingsValues.getKeypressSoundSetName(context, preferences));
        }
    }

    /**
     * Sound sets indexed by set index, each row holding four raw resources. KeyPressSoundPlayer
     * reads columns 0 to 3 of one row and always uses row 6 column 0 as its space sound. The
     * unlabeled last row is index 14.
     */
    public static final int[][] soundResourceIds = {
            {R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3},   /* 0 */
            {R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3},   /* 1 */
            {R.raw.soft0, R.raw.soft1, R.raw.soft2, R.raw.soft3},   /* 2 */
            {R.raw.keyboard, R.raw.keyboard, R.raw.keyboard, R.raw.keyboard},    /* 3 */
            {R.raw.jtypex_1_up, R.raw.jtypex_2_dn, R.raw.jtypex_2_up, R.raw.jtypex_3_dn},    /* 4 */
            {R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic},    /* 5 */
            {R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic},    /* 6 */
            {R.raw.jp1_dwn2_plastic_b0, R.raw.jp1_dwn2_plastic_b1, R.raw.jp1_dwn2_plastic_b2, R.raw.jp1_dwn2_plastic_b3},    /* 7 */
            {R.raw.jp1_dwn2_plastic_c0, R.raw.jp1_dwn2_plastic_c1, R.raw.jp1_dwn2_plastic_c2, R.raw.jp1_dwn2_plastic_c3},    /* 8 */
            {R.raw.jsoap_dwn1_plastic0, R.raw.jsoap_dwn1_plastic1, R.raw.jsoap_dwn1_plastic2, R.raw.jsoap_dwn1_plastic3},    /* 9 */
            {R.raw.jt4m_1_dn, R.raw.jt4m_2_up, R.raw.jt4m_3_dn, R.raw.jt4m_1_dn},    /* 10 */
            {R.raw.jt7l_1_up, R.raw.jt7l_2_dn, R.raw.jt7l_2_up, R.raw.jt7l_3_dn},    /* 11 */
            {R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic},    /* 12 */
            {R.raw.typewriter, R.raw.typewriter, R.raw.typewriter, R.raw.typewriter},    /* 13 */
            {R.raw.crystal_clear, R.raw.crystal_clear1, R.raw.crystal_clear2, R.raw.crystal_clear},
    };

    /**
     * fIndex must be 0 to 14, or the array lookup throws before anything plays. A volume of -1
     * means the default of 0.99, and only column 0 of the row is ever played.
     */
    public final void playSound(int fIndex, float volume) {
        if (volume == -1) {
            volume = 0.99f;
        }

        int soundId = soundResourceIds[fIndex][0];
        if (soundResourceIds[fIndex].length > 0) {
            soundId = soundResourceIds[fIndex][0];
        }

        // Starts a background load when the pool is missing; the lookup right after usually
        // misses, and that key press goes to the fallback player.
        if (soundPool == null || soundIdMap == null) {
            loadSounds(context);
        }

        int loadedId;
        synchronized (soundIdMap) {
            loadedId = soundIdMap.get(soundId);
        }
        // SoundPool sample ids are positive, so 0 here means the resource has not been loaded.
        if (loadedId > 0) {
            try {
                // play returns a stream id, or 0 when it fails. For example, a sample that has
                // been queued but not decoded yet returns 0 and triggers the fallback below.
                int checkPlay = soundPool.play(loadedId, volume, volume, 1, 0, 1.0f);
                // Fall back to the player when the pool could not play the sound.
                if (checkPlay <= 0) {
                    KeyPressSoundPlayer.getInstance(context).playKey(0, volume);
                }
            } catch (Exception e) {
            }
        } else {
            // The fallback plays key type 0 of whatever set KeyPressSoundPlayer currently has
            // loaded.
            KeyPressSoundPlayer.getInstance(context).playKey(0, volume);
        }
    }
}
