/*
 * Key feedback that combines sound and vibration, driven by the SettingsValues passed at
 * construction. performKeyFeedback runs haptics then sound, and performTapFeedback runs haptics
 * only. Sound depends on a cached soundEnabled flag that needs the sound setting and a normal
 * ringer mode, so refreshSoundState or onRingerModeChanged must be called when either changes. If
 * KeyPressSoundPlayer holds a theme other than the default name its samples play, otherwise
 * AudioManager keypress effects do.
 */
package com.quadeno.inputmethod.labankey.feedback;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public final class AudioAndHapticFeedbackManager {
    private static final String logTag = AudioAndHapticFeedbackManager.class.getSimpleName();

    private final VibratorUtils vibrator;
    /**
     * Set once the view haptic call throws; after that, negative-duration haptics are skipped for
     * the life of this object.
     */
    private boolean hapticFailed = false;

    private final AudioManager audioManager;
    private boolean soundEnabled;
    private final KeyPressSoundPlayer soundPlayer;
    private final String defaultSoundName;
    /**
     * Vibration and volume fields are read on every call, while soundOn is read only through
     * isSoundAllowed.
     */
    private final SettingsValues settings;

    public AudioAndHapticFeedbackManager(final Context context, final SettingsValues settings) {
        this.settings = settings;
        vibrator = VibratorUtils.getInstance(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundEnabled = isSoundAllowed();
        soundPlayer = KeyPressSoundPlayer.getInstance(context);
        // Compared with the player's theme name to choose between the player's samples and the
        // system effects.
        defaultSoundName = context.getString(R.string.keyboard_theme_name);
    }

    public final void performKeyFeedback(final int keyCode, final View feedbackTarget) {
        performHaptic(feedbackTarget);
        playKeySound(keyCode);
    }

    public final void performTapFeedback(final View feedbackTarget) {
        performHaptic(feedbackTarget);
    }

    private boolean isSoundAllowed() {
        boolean isPlay = false;
        // Silent or vibrate ringer mode turns sound off even when the setting is on, and so does a
        // missing AudioManager.
        if (settings.soundOn && audioManager != null) {
            isPlay = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        }
        return isPlay;
    }

    // Perform sound pressing feedback
    public final void playKeySound(int keyCode) {
        if (!soundEnabled) {
            return;
        }
        // Example: with a non-default theme, keyCode 32 plays slot 3, -4 plays slot 1, 10 plays
        // slot 2, and every other code plays slot 0.
        if (!TextUtils.isEmpty(soundPlayer.getSoundThemeName())
                && !TextUtils.equals(soundPlayer.getSoundThemeName(), defaultSoundName)) {
            int index;
            switch (keyCode) {
                case -4: // delete
                    index = 1;
                    break;
                case 32: // space
                    index = 3;
                    break;
                case 10: // enter
                    index = 2;
                    break;
                default:
                    index = 0;
            }

            soundPlayer.playKeySound(index, settings.keypressSoundVolume);
        } else if (audioManager == null) {
            return;
        } else {
            int index;
            switch (keyCode) {
                case -4: // delete
                    index = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 32: // space
                    index = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                case 10: // enter
                    index = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                default:
                    index = AudioManager.FX_KEYPRESS_STANDARD;
            }

            audioManager.playSoundEffect(index, settings.keypressSoundVolume);
        }
    }

    public final void playSpacebarSound() {
        if (!soundEnabled) {
            return;
        }
        // Always uses the player's separate spacebar sample, whatever theme name is active.
        soundPlayer.playSpacebarSound(settings.keypressSoundVolume);
    }

    private void performHaptic(final View feedbackTarget) {
        if (!settings.vibrateOn) {
            return;
        }

        // A negative duration means the platform keyboard-tap haptic on the target view; zero or
        // more means a direct vibration of that many milliseconds.
        if (settings.vibrationDuration < 0) {
            if (feedbackTarget == null || hapticFailed) {
                return;
            }
            try {
                // The flag makes the view vibrate even when the system haptic setting is off,
                // since the keyboard's own setting already allowed it.
                feedbackTarget.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (RuntimeException e) {
                Log.e(logTag, "Failed to perform default haptic feedback for KEYBOARD_TAP");
                hapticFailed = true;
            }
        } else {
            if (vibrator != null) {
                vibrator.vibrate(settings.vibrationDuration);
            }
        }
    }

    public final void refreshSoundState() {
        soundEnabled = isSoundAllowed();
    }

    /**
     * The player rebuilds its pool only if the name resolved from current preferences differs from
     * the loaded one.
     */
    public final void preloadSounds(final Context context) {
        soundPlayer.updateSoundTheme(context);
    }

    public final void onRingerModeChanged() {
        refreshSoundState();
    }

    /**
     * Sound only, with no haptics; the same as calling playKeySound.
     */
    public final void performAudioFeedback(final int keyCode) {
        playKeySound(keyCode);
    }
}
