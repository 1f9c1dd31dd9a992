/*
 * Singleton that holds one SoundPool with the samples of the active keyboard sound theme.
 * updateSoundTheme resolves the theme name, and loadSoundTheme rebuilds the pool only when that
 * name changes and is non-empty. A background thread fills four slot ids and a spacebar id from
 * KeyPressSoundManager.soundResourceIds. playKeySound and playSpacebarSound play those ids, and
 * when no pool exists yet they resolve the theme again instead of playing.
 */
package com.quadeno.inputmethod.labankey.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

public class KeyPressSoundPlayer {

    private static KeyPressSoundPlayer instance = null;

    private Context context;
    private SoundPool soundPool;
    /**
     * Pool ids for slots 0 to 3 of the current set plus the spacebar; 0 until the loader thread
     * assigns them.
     */
    private int firstSoundId, secondSoundId, thirdSoundId, fourthSoundId, spacebarSoundId;
    private String soundThemeName;

    private KeyPressSoundPlayer() {
    }

    public static synchronized KeyPressSoundPlayer getInstance(Context context){
        if(instance == null){
            instance = new KeyPressSoundPlayer();
            instance.updateSoundTheme(context);
        }
        return instance;
    }

    private synchronized void loadSoundTheme(Context context, String soundName) {
        this.context = context.getApplicationContext();
        // The same name or an empty name keeps the existing pool, so repeated updates do not
        // reload.
        if (!TextUtils.equals(soundName, this.soundThemeName) && !TextUtils.isEmpty(soundName)){
            if (this.soundPool != null) {
                // The old pool is released before it is replaced.
                this.soundPool.release();
            }
            this.soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
            // Captured so the loader can tell whether a later theme change replaced this pool
            // before it ran.
            SoundPool pool = this.soundPool;

            this.soundThemeName = soundName;

            int soundSetIndex = SettingsValues.getSoundSetIndex(this.context.getResources(), this.soundThemeName);

            Thread thread = new Thread(() -> {
                // Holds the object lock while loading, so a concurrent loadSoundTheme waits, and
                // skips loading into a pool that has already been replaced.
                synchronized (KeyPressSoundPlayer.this) {
                    if (pool == soundPool) {
                        loadSoundIds(soundSetIndex);
                    }
                }
            });
            thread.setPriority(5);
            thread.start();
        }
    }

    private void loadSoundIds(int soundSetIndex) {
        try {
            int firstSound = KeyPressSoundManager.soundResourceIds[soundSetIndex][0];
            int secondSound = KeyPressSoundManager.soundResourceIds[soundSetIndex][1];
            int thirdSound = KeyPressSoundManager.soundResourceIds[soundSetIndex][2];
            int forthSound = KeyPressSoundManager.soundResourceIds[soundSetIndex][3];
            // The spacebar sample always comes from row 6, slot 0, whatever the theme.
            int spacebarSound = KeyPressSoundManager.soundResourceIds[6][0];

            firstSoundId = soundPool.load(context, firstSound, 1);
            secondSoundId = soundPool.load(context, secondSound, 1);
            thirdSoundId = soundPool.load(context, thirdSound, 1);
            fourthSoundId = soundPool.load(context, forthSound, 1);
            spacebarSoundId = soundPool.load(context, spacebarSound, 1);
        } catch (Exception e){
        }
    }

    public void updateSoundTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        KeyboardTheme theme = SettingsValues.getKeyboardTheme(context, prefs);
        String soundName = null;
        // Only external themes can supply keyboardSound; if such a theme uses the default sound
        // and names none, the built-in theme name is used.
        if(theme instanceof ExternalKeyboardTheme){
            soundName = ((ExternalKeyboardTheme) theme).getProperty("keyboardSound");

            if(theme.usesDefaultSound()){
                if(TextUtils.isEmpty(soundName)){
                    soundName = context.getString(R.string.keyboard_theme_name);
                }
            }

        }
        // Example: a theme that is not external leaves null here, so the keypress sound preference
        // decides the name.
        if(TextUtils.isEmpty(soundName)){
            soundName = SettingsValues.getKeypressSoundName(context, prefs);
        }
        loadSoundTheme(context, soundName);
    }

    public String getSoundThemeName() {
        return soundThemeName;
    }

    public void playKeySound(int soundId, float volume) {
        if (volume == -1f) {
            volume = 0.99f;
        }

        // A missing pool starts loading, but this press stays silent.
        if (soundPool == null) {
            updateSoundTheme(context);
            return;
        }

        // Index 4 passes this check but has no case, so resultId stays 0.
        if (soundId < 0 || soundId >= 5) {
            return;
        }

        try {
            int resultId = 0;
            switch (soundId) {
                case 0:
                    resultId = firstSoundId;
                    break;
                case 1:
                    resultId = secondSoundId;
                    break;
                case 2:
                    resultId = thirdSoundId;
                    break;
                case 3:
                    resultId = fourthSoundId;
                    break;
            }

            // Playing id 0, or a sample that has not finished loading, produces no sound.
            soundPool.play(resultId, volume, volume, 1, 0, 1.0f);
        } catch (Exception e){
        }
    }

    public void playSpacebarSound(float volume){
        if (volume == -1f) {
            volume = 0.99f;
        }

        // The spacebar plays at a quarter of the volume; for example, -1 becomes 0.99 and then
        // about 0.2475.
        volume = volume * 0.25f;

        if (soundPool == null) {
            // As with key sounds, a missing pool triggers loading and this press is silent.
            updateSoundTheme(context);
            return;
        }

        try {
            soundPool.play(spacebarSoundId, volume, volume, 1, 0, 1.0f);
        } catch (Exception e){

        }
    }

}
