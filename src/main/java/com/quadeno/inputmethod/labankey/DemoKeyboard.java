/*
 * Renders a themed, non-editable demo keyboard inside a caller's container and plays key-press
 * sounds when its keys fire. showKeyboard builds a layout set from the settings, the theme and the
 * floating flag, inflates the view and registers this object as its listener, so onCodeInput and
 * onTextInput both end in playKeySound. Sounds come from system sound effects for the default
 * locale. Other locales use a static SoundPool that loadSounds fills once on a background thread,
 * with a per-instance HackedSoundPlayer used until that pool is ready. setLocale (or prepare)
 * should run before playback so the sound-set index is chosen and loading has started, and
 * settingsValues stays null, keeping the keyboard silent, until showKeyboard runs with an
 * initialized switcher.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.EmojiStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.KeyPressSoundManager;

/**
 * Keyboard action listener for the demo keyboard view; plays key press sounds.
 */
public class DemoKeyboard extends KeyboardActionListener$Adapter {

    // sound resources, one row of four per sound set
    public static final int[][] soundResourceIds = {
            {
                    R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3
            },
            {
                    R.raw.classic0, R.raw.classic1, R.raw.classic2, R.raw.classic3
            },
            {
                    R.raw.soft0, R.raw.soft1, R.raw.soft2, R.raw.soft3
            },
            {
                    R.raw.keyboard, R.raw.keyboard, R.raw.keyboard, R.raw.keyboard
            },
            {
                    R.raw.jtypex_1_up, R.raw.jtypex_2_dn, R.raw.jtypex_2_up, R.raw.jtypex_3_dn
            },
            {
                    R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic, R.raw.jp1_dwn1_plastic
            },
            {
                    R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic, R.raw.jp1_dwn2_plastic
            },
            {
                    R.raw.jp1_dwn2_plastic_b0, R.raw.jp1_dwn2_plastic_b1, R.raw.jp1_dwn2_plastic_b2, R.raw.jp1_dwn2_plastic_b3
            },
            {
                    R.raw.jp1_dwn2_plastic_c0, R.raw.jp1_dwn2_plastic_c1, R.raw.jp1_dwn2_plastic_c2, R.raw.jp1_dwn2_plastic_c3
            },
            {
                    R.raw.jsoap_dwn1_plastic0, R.raw.jsoap_dwn1_plastic1, R.raw.jsoap_dwn1_plastic2, R.raw.jsoap_dwn1_plastic3
            },
            {
                    R.raw.jt4m_1_dn, R.raw.jt4m_2_up, R.raw.jt4m_3_dn, R.raw.jt4m_1_dn
            },
            {
                    R.raw.jt7l_1_up, R.raw.jt7l_2_dn, R.raw.jt7l_2_up, R.raw.jt7l_3_dn
            },
            {
                    R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic, R.raw.timon_plastic
            },
            {
                    R.raw.typewriter, R.raw.typewriter, R.raw.typewriter, R.raw.typewriter
            },
            {
                    R.raw.crystal_clear, R.raw.crystal_clear1, R.raw.crystal_clear2, R.raw.crystal_clear
            }
    };
    /**
     * Shared by every instance. soundPoolReady is set by the loader thread and read by
     * playKeySound on other threads, hence volatile.
     */
    static volatile boolean soundPoolReady = false;
    static volatile boolean soundPoolLoading = false;
    static SoundPool soundPool;
    /**
     * Maps a raw resource id to the sound id SoundPool returned for it.
     */
    static SparseIntArray soundIdMap;

    /**
     * Null or empty means the default locale, so system sound effects are used until setLocale
     * supplies another name.
     */
    private String localeName;

    /**
     * Row of soundResourceIds used once the shared pool is ready; stays 0 until setLocale computes
     * it.
     */
    private int soundSetIndex;
    /**
     * Assigned only by showKeyboard; while null, playKeySound returns at once.
     */
    private SettingsValues settingsValues;
    /**
     * Created lazily by playKeySound and dropped once the shared pool is ready.
     */
    private HackedSoundPlayer hackedSoundPlayer;

    /**
     * Wraps the customization in an ExternalKeyboardTheme, so the overload below takes all of its
     * external-theme branches.
     */
    public final void showKeyboard(final Context context,
                                   ViewGroup keyboardContainer, SettingsValues settingsValues, CustomizationInfo customizationInfo) {
        ExternalKeyboardTheme theme = new ExternalKeyboardTheme(new CustomizationThemeObject(context, customizationInfo));
        showKeyboard(context, keyboardContainer, settingsValues, theme);
    }
    
    /**
     * Does nothing unless the keyboard switcher is initialized. Otherwise it builds a layout set for a blank
     * EditorInfo and replaces the container's children with a freshly inflated keyboard.
     */
    public final void showKeyboard(final Context context,
                                   ViewGroup keyboardContainer, SettingsValues settingsValues, KeyboardTheme keyboardTheme) {
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        if (switcher.isInitialized()) {
            this.settingsValues = settingsValues;
            // Decides whether the keyboard view, suggestion strip and emoji strip each get the
            // external theme applied below.
            final boolean isExternalKeyboardTheme = keyboardTheme instanceof ExternalKeyboardTheme;

            // Cleared before building, so the keyboard fetched below comes from this call's
            // builder settings and not from a cache.
            KeyboardLayoutSet.clearKeyboardCache();
            final EditorInfo editorInfo = new EditorInfo();
            // Resources and inflation below go through this wrapper, so they resolve against the
            // theme's style resource.
            final Context keyboardContext = new ContextThemeWrapper(
                    context, keyboardTheme.labelRes);
            final Resources res = keyboardContext.getResources();
            final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(
                    keyboardContext, editorInfo);

            final int keyboardHeightId;
            final int orientation;
            // a floating keyboard is always laid out as portrait
            if (isFloating) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = res.getConfiguration().orientation;
            }
            // The height setting follows the effective orientation, so a floating keyboard always
            // uses portraitKeyboardHeight.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardHeightId = settingsValues.portraitKeyboardHeight;
            } else {
                keyboardHeightId = settingsValues.landscapeKeyboardHeight;
            }

            // a floating keyboard takes the shorter screen side as its width
            int keyboardWidthForCal;
            if (isFloating) {
                keyboardWidthForCal = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
            else {
                keyboardWidthForCal = ResourceUtils.getKeyboardWidth(res);
            }
            // A floating keyboard keeps a 300:480 height-to-width ratio, for example a 1080 px
            // width gives (int)(300 * 1080 / 480) = 675 px.
            final int keyboardHeight = isFloating ? (int)(300.0f * keyboardWidthForCal / 480.0f) : ResourceUtils.getKeyboardHeight(res, keyboardHeightId);
            builder.setKeyboardGeometry(keyboardWidthForCal, keyboardHeight);

            final int marginLeft = res.getInteger(R.integer.margin_left);
            builder.setScreenGeometry(marginLeft, orientation, keyboardWidthForCal);

            // The subtype switcher must be initialized before getInstance is read on the next
            // line.
            SubtypeSwitcher.ensureInitialized(context);
            builder.setSubtype(SubtypeSwitcher.getInstance().getCurrentSubtype(), settingsValues.isSplitKeyboardFor(orientation));

            builder.setKeyboardParams(editorInfo, settingsValues, keyboardHeightId, keyboardContext, keyboardTheme);

            // Touches within 0.225 inch count as near a key, for example 108 px at 480 dpi.
            builder.setProximityThreshold((int) (res.getDisplayMetrics().densityDpi * 0.225));

            final KeyboardLayoutSet keyboardLayoutSet = builder.build();
            keyboardLayoutSet.setKeyboardTheme(keyboardTheme);
            keyboardLayoutSet.setSettingsValues(settingsValues);

            // Inflated without attaching, then added explicitly after the old children are
            // removed, so only one demo keyboard ever sits in the container.
            final View rootView = LayoutInflater.from(keyboardContext).inflate(R.layout.demo_keyboard_view, keyboardContainer, false);
            final MainKeyboardView keyboardView = (MainKeyboardView) rootView.findViewById(R.id.keyboard_view);

            keyboardContainer.removeAllViews();
            keyboardContainer.addView(rootView);

            // The first keyboard of the layout set is the one shown and also the one handed to the
            // emoji strip.
            final Keyboard initialKeyboard = keyboardLayoutSet.getKeyboard(0);
            // Routes key events back to onCodeInput and onTextInput, which play the key sounds.
            keyboardView.setKeyboardActionListener(this);
            if (isExternalKeyboardTheme) {
                keyboardView.applyTheme((ExternalKeyboardTheme) keyboardTheme);
            }
            keyboardView.setKeyboard(initialKeyboard);
            keyboardView.setPreviewSettings(settingsValues.previewPopupDismissDelay, settingsValues.popupOn);

            // Looked up through the container, so this must run after rootView is added. Views
            // from an earlier call are already gone after removeAllViews.
            final SuggestionStripView suggestionStripView = (SuggestionStripView) keyboardContainer.findViewById(R.id.suggestion_strip);
            if (isExternalKeyboardTheme) {
                suggestionStripView.applyExternalTheme((ExternalKeyboardTheme) keyboardTheme);
            }
            // Applied for every theme, after the external-only step above.
            suggestionStripView.applyTheme(keyboardTheme);
            suggestionStripView.updateToolbarVisibility(false);

            final EmojiStripView emojiStripView = (EmojiStripView) rootView.findViewById(R.id.emoji_strip_view);
            // In the compact layout the emoji strip is shown and the keyboard view gets top
            // padding equal to a dimension resource, pushing the keys down. Otherwise the strip is
            // hidden and the padding is left as it was.
            if (settingsValues.isCompactLayout(orientation)) {
                emojiStripView.setVisibility(View.VISIBLE);
                emojiStripView.setKeyboardActionListener(this);
                if (isExternalKeyboardTheme) {
                    emojiStripView.applyTheme((ExternalKeyboardTheme) keyboardTheme);
                }
                emojiStripView.updateLabels(settingsValues);
                emojiStripView.updateLayout();
                float suggestionStripSize= 0;
                suggestionStripSize += context.getResources().getDimension(R.dimen.dimen_demo_keyboard_002e);
                keyboardView.setPadding(0,(int)suggestionStripSize, 0, 0);
            } else {
                emojiStripView.setVisibility(View.GONE);
            }
            emojiStripView.setKeyboard(initialKeyboard);

            // For a floating keyboard, a background drawable that implements the listener is told
            // the suggestions are not visible.
            if (isFloating) {
                Drawable drawable = keyboardView.getBackground();
                if (drawable != null && drawable instanceof LatinIME$OnSuggestionVisibilityChangedListener) {
                    ((LatinIME$OnSuggestionVisibilityChangedListener) drawable).onSuggestionVisibilityChanged(context, false);
                }
            }
        }
    }

    /**
     * Enables key previews, using an integer resource as the second argument. Does nothing if the
     * container has no keyboard view.
     */
    public static void showKeyboardView(ViewGroup keyboardContainer) {
        final MainKeyboardView keyboardView = (MainKeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
        if (keyboardView != null) {
            keyboardView.setPreviewEnabled(true, keyboardContainer.getResources().getInteger(R.integer.integer_demo_keyboard_0036));
        }
    }

    /**
     * Undoes the strip's space: it hides the strip and zeroes the keyboard view's padding,
     * including any top padding set for the compact layout.
     */
    public static void hideSuggestionStrip(ViewGroup keyboardContainer) {
        final SuggestionStripView suggestionStripView = (SuggestionStripView) keyboardContainer.findViewById(R.id.suggestion_strip);
        if (suggestionStripView != null) {
            suggestionStripView.setVisibility(View.GONE);
        }

        final MainKeyboardView keyboardView = (MainKeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
        if (keyboardView != null) {
            keyboardView.setPadding(0, 0, 0, 0);
        }
    }

    public final void showSuggestionStrip(final ViewGroup keyboardContainer, final boolean animate) {
        final SuggestionStripView suggestionStripView = (SuggestionStripView) keyboardContainer.findViewById(R.id.suggestion_strip);
        if (suggestionStripView != null) {
            suggestionStripView.setVisibility(View.VISIBLE);
            // Posted, so the refresh runs later from the view's message queue, after the
            // visibility change has been applied.
            suggestionStripView.post(new Runnable() {
                @Override
                public void run() {
                    // When animating, the old suggestions are cleared before they are refreshed.
                    if (animate) {
                        suggestionStripView.clearSuggestions();
                    }
                    suggestionStripView.refreshSuggestionViews();
                    suggestionStripView.refreshSuggestions();
                }
            });
        }
    }

    /**
     * Read by showKeyboard to fix the orientation, width and height, so set it before calling
     * showKeyboard.
     */
    private boolean isFloating = false;
    public final void setFloating(boolean isFloating) {
        this.isFloating = isFloating;
    }

    private String defaultLocaleName;
    private Context context;

    /**
     * The default locale name is read once here; isDefaultLocale compares against it.
     */
    public DemoKeyboard(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        defaultLocaleName = context.getString(R.string.text_default_locale_name);
    }

    /**
     * Returns at once if loading has finished or is already under way, so repeated calls start one
     * loader thread at most.
     */
    public static void loadSounds(Context context) {
        if (soundPoolReady || soundPoolLoading) return;
        // The background thread holds the application context, not the caller's context.
        final Context applicationContext = context.getApplicationContext();
        soundPoolLoading = true;
        // The pool plays up to 10 streams at once on the system stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundIdMap = new SparseIntArray();
        Thread t = new Thread(new Runnable() {
            @Override
            public final void run() {
                int[][] soundResources = soundResourceIds;
                for (int i = 0; i < 15; i++) { // MUST be same value with number of array in soundResourceIds
                    for (int resId : soundResources[i]) {
                        // Each resource id maps to its latest pool id. A resource repeated in a
                        // row is loaded again, and the later id overwrites the earlier one.
                        soundIdMap.put(resId, soundPool.load(applicationContext, resId, 1));
                    }
                }
                // Set only after every row is queued, so playKeySound switches to this pool only
                // once the whole map is filled.
                soundPoolReady = true;
                soundPoolLoading = false;
            }
        });
        // Priority 1 is the lowest thread priority, so loading yields to UI work.
        t.setPriority(1);
        t.start();
    }

    /** Before a screen first shows the demo keyboard: its key sounds start loading. */
    public static void prepare(Context context) {
        loadSounds(context);
    }

    /**
     * The index picks the row that playKeySound uses once the shared pool is ready. It is also an
     * opportunity to start loading if no earlier call did.
     */
    public final void setLocale(Context context, String localeName){
        this.localeName = localeName;
        this.soundSetIndex = SettingsValues.getPreferenceIndex(context.getResources(), this.localeName);
        loadSounds(context);
    }

    /**
     * Silent when there are no settings or sound is off. The default locale uses system sound
     * effects. Other locales use the shared pool once it is ready, and the per-locale player until
     * then.
     */
    public final void playKeySound(int primaryCode) {
        if (settingsValues == null || !settingsValues.soundOn) {
            return;
        }

        int type;
        if (this.isDefaultLocale()){
            // Delete (-4), return (10) and space (32) map to the matching system effects. Any
            // other code plays the standard key effect.
            switch (primaryCode) {
                case -4:
                    type = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 10:
                    type = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case 32:
                    type = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    type = AudioManager.FX_KEYPRESS_STANDARD;
                    break;
            }
        }else {
            // The same keys map to a column of a four-entry sound row: delete 1, enter 2, space 3,
            // anything else 0.
            switch (primaryCode) {
                case -4:
                    type = 1;
                    break;
                case 10:
                    type = 2;
                    break;
                case 32:
                    type = 3;
                    break;
                default:
                    type = 0;
                    break;
            }
        }
        if (this.isDefaultLocale()) {
            audioManager.playSoundEffect(type, getVolume());
        } else if (!soundPoolReady) {
            if (null == hackedSoundPlayer) {
                hackedSoundPlayer = new HackedSoundPlayer(context);
            }
            hackedSoundPlayer.playSound(localeName, type, getVolume());
        } else {
            // Once the shared pool is ready, the fallback player's pool is released and the player
            // dropped, so later calls use only the shared pool.
            if (null != hackedSoundPlayer) {
                if (null != hackedSoundPlayer.soundPool) {
                    hackedSoundPlayer.soundPool.release();
                }
                hackedSoundPlayer = null;
            }
            // Example: space (type 3) with soundSetIndex 2 picks R.raw.soft3. Column 0 is the
            // fallback if type is outside the row.
            int rid = soundResourceIds[soundSetIndex][0];
            if (type >= 0 && type < soundResourceIds[soundSetIndex].length) {
                rid = soundResourceIds[soundSetIndex][type];
            }
            // SparseIntArray.get returns 0 for a missing key, and the check only passes for
            // positive sound ids.
            if (soundIdMap.get(rid) > 0) {
                float volume = getVolume();
                soundPool.play(soundIdMap.get(rid), volume, volume, 1, 0, 1.0f);
            }
        }
    }

    /**
     * A stored volume of -1 becomes 0.99; any other value is passed through unchanged.
     */
    private static float getVolume() {
        float volume = SettingsValues.getInstance().keypressSoundVolume;
        return (volume == -1) ? 0.99f : volume;
    }
    private AudioManager audioManager;

    private boolean isDefaultLocale() {
        // Null, empty or the default name all count as the default locale.
        return TextUtils.isEmpty(localeName) || TextUtils.equals(localeName, defaultLocaleName);
    }
    @Override
    public final void onTextInput(CharSequence text) {
        // Code 0 falls to the default branch, so text input plays the standard key sound.
        playKeySound(0);
    }
    @Override
    public final boolean isInputViewActive() {
        return true;
    }
    @Override
    public final void onCodeInput(int primaryCode, int x, int y) {
        playKeySound(primaryCode);
    }
    /**
     * Plays the four sounds of one locale's set from its own small pool while the shared pool is
     * still loading.
     */
    static class HackedSoundPlayer {

        private String localeName;
        Context context;
        /**
         * Written by the loader thread and read by playSound on the caller's thread, hence
         * volatile.
         */
        volatile SoundPool soundPool;
        volatile int keySoundId;
        volatile int deleteSoundId;
        volatile int enterSoundId;
        volatile int spaceSoundId;

        private HackedSoundPlayer(Context context) {
            this.context = context;
        }

        /**
         * The pool is rebuilt only when the locale name changes, and the previous pool is released
         * first. The ids are filled in later by a background thread, so early calls play id 0.
         */
        public final void playSound(String localeName, int keyType, float volume) {
            if ((null == soundPool || !TextUtils.equals(localeName, this.localeName))
                    && !TextUtils.equals(localeName, this.localeName)) {
                final SoundPool pool;
                // Swapping the pool and zeroing the ids under the lock lets the loader thread
                // below detect that its pool has been replaced.
                synchronized (this) {
                if (null != soundPool) {
                    soundPool.release();
                }
                soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
                keySoundId = deleteSoundId = enterSoundId = spaceSoundId = 0;
                pool = soundPool;
                }
                this.localeName = localeName;
                // The set index is computed from this player's own locale name, independently of
                // DemoKeyboard's field.
                final int soundSetIndex = SettingsValues.getPreferenceIndex(context.getResources(), this.localeName);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Columns 0 to 3 of the row are key, delete, enter and space, matching
                            // the keyType values below.
                            int keySoundId = KeyPressSoundManager.soundResourceIds[soundSetIndex][0];
                            int deleteSoundId =  KeyPressSoundManager.soundResourceIds[soundSetIndex][1];
                            int enterSoundId =  KeyPressSoundManager.soundResourceIds[soundSetIndex][2];
                            int spaceSoundId =  KeyPressSoundManager.soundResourceIds[soundSetIndex][3];
                            int id0 = pool.load(context, keySoundId, 1);
                            int id1 = pool.load(context, deleteSoundId, 1);
                            int id2 = pool.load(context, enterSoundId, 1);
                            int id3 = pool.load(context, spaceSoundId, 1);
                            synchronized (HackedSoundPlayer.this) {
                                // Ids are stored only if this pool is still current, so a slow
                                // load for an earlier locale cannot overwrite the ids of a newer
                                // pool.
                                if (pool == HackedSoundPlayer.this.soundPool) {
                                    HackedSoundPlayer.this.keySoundId = id0;
                                    HackedSoundPlayer.this.deleteSoundId = id1;
                                    HackedSoundPlayer.this.enterSoundId = id2;
                                    HackedSoundPlayer.this.spaceSoundId = id3;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                t.setPriority(Thread.NORM_PRIORITY);
                t.start();
            }
            // Only key types 0 to 3 make a sound; any other value returns silently.
            if (keyType < 0 || keyType >= 4) {
                return;
            }
            int soundId = 0;
            switch (keyType) {
                case 0:
                    soundId = keySoundId;
                    break;
                case 1:
                    soundId = deleteSoundId;
                    break;
                case 2:
                    soundId = enterSoundId;
                    break;
                case 3:
                    soundId = spaceSoundId;
                    break;
            }

            try {
                // Plays through whichever pool is current at this moment.
                soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
            } catch (Exception ignored) {
            }
        }
    }
}
