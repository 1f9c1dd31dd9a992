/*
 * Gives key presses sound and haptic feedback according to SettingsValues. Sound goes either to
 * the system AudioManager effects or to a KeyPressSoundPlayer, picked per press by
 * useSystemKeySound, and both paths are gated by soundOn, a cached check of the key sound setting
 * and the ringer mode. Haptics use either the view's built-in keyboard tap or the vibrator for a
 * set duration.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.quadeno.labankey.KeyPressSoundPlayer;

/**
 * Utility class to perform haptic feedback and key press sound for soft keys in keyboard.
 * Also takes care of vibrator and audio manager instance creation.
 */
public final class AudioAndHapticFeedbackManager {

    private static final String TAG = AudioAndHapticFeedbackManager.class.getSimpleName();
    private final VibratorUtils vibrator;
    private final AudioManager audioManager;

    private final SettingsValues settings;

    // Set once default haptic feedback has failed, so it is not tried again.
    private boolean hapticFailed = false;

    private boolean soundOn;

    private KeyPressSoundPlayer soundPlayer;

    public AudioAndHapticFeedbackManager(final Context context,
            final SettingsValues settings) {
        this.settings = settings;

        vibrator = VibratorUtils.getInstance(context);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Snapshot only: a later ringer mode or setting change takes effect after
        // refreshSoundState is called.
        soundOn = checkSoundOn();
        soundPlayer = KeyPressSoundPlayer.getInstance(context);
    }

    /**
     * Vibrate, and/or play a sound that imitates pressing a key, according to user settings.
     */
    public void onKeyFeedback(final int code, final View viewToPerformHaptics) {
        performHaptic(viewToPerformHaptics);
        if (settings.useSystemKeySound()) {
            if (audioManager != null && soundOn) {
                // Key codes −4, 10 and 32 select the delete, return and spacebar effects; any
                // other code keeps the standard click.
                int sound = AudioManager.FX_KEYPRESS_STANDARD;
                switch (code) {
                case -4: // delete
                    sound = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 10: // enter
                    sound = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case 32: // space
                    sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                }
                audioManager.playSoundEffect(sound, settings.keypressSoundVolume);
            }
        } else if (soundPlayer != null && soundOn) {
            // Sound index for the player: 0 for ordinary keys, 1 delete, 2 enter, 3 space,
            // matching the system branch above.
            int sound = 0;
            switch (code) {
            case -4: // delete
                sound = 1;
                break;
            case 10: // enter
                sound = 2;
                break;
            case 32: // space
                sound = 3;
                break;
            }
            soundPlayer.playKey(sound, settings.keypressSoundVolume);
        }
    }

    /**
     * Performs haptic feedback according to user settings.
     */
    public void onHapticFeedback(final View viewToPerformHaptics) {
        performHaptic(viewToPerformHaptics);
    }

    public void refreshSoundState() {
        soundOn = checkSoundOn();
    }

    private boolean checkSoundOn() {
        // False in silent or vibrate ringer mode as well as when key sound is off or no
        // AudioManager was obtained.
        return settings.keySoundEnabled
                && audioManager != null
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void performHaptic(View viewToPerformHaptics) {
        if (!settings.vibrationEnabled) {
            return;
        }
        // A negative duration selects the platform keyboard tap; FLAG_IGNORE_GLOBAL_SETTING makes
        // it fire regardless of the system haptic setting, since vibrationEnabled was already
        // checked.
        if (settings.keypressVibrationDuration < 0) {
            if (viewToPerformHaptics != null && !hapticFailed) {
                try {
                    viewToPerformHaptics.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Failed to perform default haptic feedback for KEYBOARD_TAP");
                    // From now on this instance skips haptics for negative durations entirely; it
                    // does not fall back to the vibrator.
                    hapticFailed = true;
                }
            }
        } else if (vibrator != null) {
            // Any duration of 0 or more, including 0, is passed to the vibrator unchanged.
            vibrator.vibrate(settings.keypressVibrationDuration);
        }
    }
}
