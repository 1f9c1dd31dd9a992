/*
 * Builds a themed keyboard preview inside a host ViewGroup and gives it key press sound and
 * vibration feedback. createKeyboardView builds a KeyboardLayoutSet from the settings and theme
 * and inflates the keyboard frame into the placeholder. It registers this object as the key action
 * listener, then sizes the panels with layoutKeyboardViews and themes the suggestion and emoji
 * strips. updateKeyboardView re-themes an existing view, or falls back to creating one. Key input
 * reaches playKeyClick, which uses system effects when no pack tag is set, the shared static
 * SoundPool once it is loaded, or a per-instance HackedSoundPlayer until then. Sound stays off
 * until createKeyboardView stores the settings.
 */
package com.quadeno.labankey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.EmojiStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.suggestions.DemoSuggestionStripView;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.LatinIME$OnSuggestionVisibilityChangedListener;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.feedback.VibratorUtils;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.LaunchActivityTask;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

@SuppressWarnings({"JavadocReference", "deprecation"})
public class DemoKeyboard extends KeyboardActionListener$Adapter {

    // One listener, attached to the inflated frame and, outside floating mode, to the side and
    // center panels.
    private AccountClickListener clickListener = new AccountClickListener(0);

    // When set, createKeyboardView forces portrait and takes the width from the shorter screen
    // side; it must be set before that call.
    private boolean useFixedSize = false;
    // Set after performHapticFeedback throws once, so later taps skip the attempt.
    private boolean hapticUnsupported = false;
    // Gives the keyboard full screen width with hidden side panels and a strip scale of 1.0.
    private boolean floatingMode = false;

    // Raw sound resources per sound pack: normal, delete, return, space
    private static final int[][] soundResIds = {
        {2131820548, 2131820545, 2131820546, 2131820547},
        {2131820548, 2131820545, 2131820546, 2131820547},
        {2131820606, 2131820607, 2131820608, 2131820609},
        {2131820577, 2131820577, 2131820577, 2131820577},
        {2131820576, 2131820573, 2131820574, 2131820575},
        {2131820594, 2131820594, 2131820594, 2131820594},
        {2131820596, 2131820596, 2131820596, 2131820596},
        {2131820591, 2131820588, 2131820589, 2131820590},
        {2131820587, 2131820584, 2131820585, 2131820586},
        {2131820601, 2131820598, 2131820599, 2131820600},
        {2131820564, 2131820562, 2131820563, 2131820564},
        {2131820559, 2131820556, 2131820557, 2131820558},
        {2131820605, 2131820605, 2131820605, 2131820605},
        {2131820597, 2131820597, 2131820597, 2131820597},
        {2131820580, 2131820578, 2131820579, 2131820580}
    };

    // Maps a raw sound resource to its loaded sound pool id
    private static SparseIntArray soundIds;
    // Shared by every instance; created by initSoundPool and filled by loadSounds.
    private static SoundPool soundPool;
    // Static guards that limit initSoundPool to one start per process; loadSounds sets
    // soundsLoaded and clears soundsLoading.
    private static boolean soundsLoaded = false;
    private static boolean soundsLoading = false;
    @SuppressWarnings("FieldCanBeLocal")
    private AudioManager audioManager;
    // Row of soundResIds for the current pack tag; it is read only once soundsLoaded is true.
    private int soundSetIndex;
    // localeTag is used as the sound pack tag: an empty tag, or one equal to spaceText, selects
    // system sounds.
    private String localeTag, spaceText;
    private SettingsValues settings;
    private Context context;
    private VibratorUtils vibrator;

    private View keyboardView;

    // Reads the space label string, the audio service and the vibrator helper once at
    // construction.
    public DemoKeyboard(Context context) {
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        spaceText = context.getString(R.string.space_text);
        vibrator = VibratorUtils.getInstance(context);
    }

    public final void enableFixedSize() {
        useFixedSize = true;
    }

    public final void setFloatingMode(boolean floatingMode) {
        this.floatingMode = floatingMode;
    }

    // Looks up the pack row for the tag, then starts the shared pool, which does nothing if it was
    // already started.
    public final void setLocale(Context context, String locale) {
        this.localeTag = locale;
        soundSetIndex = SettingsValues.getPreferenceIndex(context.getResources(), localeTag);
        initSoundPool(context);
    }

    @Override
    public final void onTextInput(CharSequence text) {
        // Committed text always plays the normal click, because code 0 falls into the default
        // case.
        playKeyClick(0);
    }

    @Override
    public final void onCodeInput(int code, int x, int y) {
        // Sound plays first; vibration needs both a view from setKeyboardView and vibrateOn.
        playKeyClick(code);
        if (keyboardView != null && settings.vibrateOn) {
            int duration = settings.vibrationDuration;
            // A negative duration selects the system keyboard tap haptic, which ignores the global
            // haptic setting; otherwise the duration is passed to the vibrator.
            if (duration < 0) {
                if (!hapticUnsupported) {
                    try {
                        keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    } catch (RuntimeException e) {
                        hapticUnsupported = true;
                    }
                }
            } else { // user vibration duration setting
                if (vibrator != null) vibrator.vibrate(duration);
            }
        }
    }

    // Plays pack sounds while the shared sound pool is not loaded yet
    private DemoKeyboard$HackedSoundPlayer soundPlayer;

    // createKeyboardView does not set this field, so vibration stays off until this is called.
    public final void setKeyboardView(MainKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    // Sizes the side panels, keyboard and strips for the current keyboard mode. root must contain
    // every id looked up here; the brightness bar is hidden first and shown again only in mode 3.
    private void layoutKeyboardViews(View root) {
        View left = root.findViewById(R.id.left_panel);
        View right = root.findViewById(R.id.right_panel);
        View keyboard = root.findViewById(R.id.center_panel);
        View suggestions = root.findViewById(R.id.suggestion_strip_view);
        View emojiStrip = root.findViewById(R.id.emoji_strip);

        final View bright = root.findViewById(R.id.top_brightnessbar_root);
        bright.setVisibility(View.GONE);

        // Floating mode returns early, so the click listeners and requestLayout below are skipped
        // on this path.
        if (floatingMode) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            LinearLayout.LayoutParams kbParams = (LinearLayout.LayoutParams)keyboard.getLayoutParams();
            kbParams.width = keyboard.getResources().getDisplayMetrics().widthPixels;
            kbParams.setMargins(0, 0, 0, 0);
            keyboard.setLayoutParams(kbParams);
            return;
        } else {
            // Reference height is 45 percent of the screen height, for example 2000 px gives 900;
            // it caps the one-hand bottom margin.
            int keyboardHeight = (keyboard.getResources().getDisplayMetrics().heightPixels * 9 / 20);
            // Mode 1 uses the one-hand settings, mode 3 adds the top brightness bar, and every
            // other mode is full width.
            final int MODE = SettingsValues.getKeyboardModeFor(1);
            Resources res = keyboard.getResources();
            switch (MODE) {
                case 1: {
                    // Flag 1 shows the right panel: the keyboard's left margin, the keyboard and
                    // the right panel together fill the screen width.
                    if (SettingsValues.getOneHandModeFlag() == 1) {
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                        int modWidth = SettingsValues.getOneHandModeX(keyboard.getContext());
                        int kbWidth = ResourceUtils.getKeyboardWidth(res);
                        int spaceWidth = res.getDisplayMetrics().widthPixels - kbWidth;
                        // Clamps the saved width to the free space: a value of 0 or less, or one
                        // too large, takes all of it. With a 1080 px screen and a 900 px keyboard,
                        // the free space is 180; a saved 100 gives a left margin of 80.
                        if (modWidth <= 0 || modWidth > spaceWidth)
                            modWidth = spaceWidth;
                        int leftMargin = spaceWidth - modWidth;
                        int bottomMargin = SettingsValues.getOneHandModeY();
                        // The cap is the reference height minus the real keyboard height, for
                        // example 900 − 700 = 200. A larger saved offset is clamped and written
                        // back. If the keyboard is taller than the reference, the cap is negative,
                        // and so is the stored margin.
                        final int maxBottomMargin = keyboardHeight - ResourceUtils.getKeyboardHeight(res, SettingsValues.getInstance().getCurrentKeyboardHeight());
                        if (bottomMargin > maxBottomMargin) {
                            SettingsValues.setOneHandModeY(keyboard.getContext(), maxBottomMargin);
                            bottomMargin = maxBottomMargin;
                        }
                        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) right.getLayoutParams();
                        rightParams.width = modWidth;
                        rightParams.setMargins(0, 0, 0, bottomMargin);
                        right.setLayoutParams(rightParams);
                        LinearLayout.LayoutParams kbParams = (LinearLayout.LayoutParams) keyboard.getLayoutParams();
                        kbParams.width = ResourceUtils.getKeyboardWidth(res);
                        kbParams.setMargins(leftMargin, 0, 0, bottomMargin);
                        keyboard.setLayoutParams(kbParams);
                        // The suggestion and emoji strips are narrowed to the keyboard width;
                        // their parents must be FrameLayouts for these casts.
                        FrameLayout.LayoutParams suggestParams = (FrameLayout.LayoutParams)suggestions.getLayoutParams();
                        suggestParams.width = ResourceUtils.getKeyboardWidth(res);
                        suggestions.setLayoutParams(suggestParams);

                        FrameLayout.LayoutParams emojiStripParams = (FrameLayout.LayoutParams)emojiStrip.getLayoutParams();
                        emojiStripParams.width = ResourceUtils.getKeyboardWidth(res);
                        emojiStrip.setLayoutParams(emojiStripParams);
                    } else {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.GONE);
                        int modWidth = SettingsValues.getOneHandModeX(keyboard.getContext());
                        int kbWidth = ResourceUtils.getKeyboardWidth(res);
                        int spaceWidth = res.getDisplayMetrics().widthPixels - kbWidth;
                        if (modWidth <= 0 || modWidth > spaceWidth)
                            modWidth = spaceWidth;
                        int bottomMargin = SettingsValues.getOneHandModeY();
                        final int maxBottomMargin = keyboardHeight - ResourceUtils.getKeyboardHeight(res, SettingsValues.getInstance().getCurrentKeyboardHeight());
                        if (bottomMargin > maxBottomMargin) {
                            SettingsValues.setOneHandModeY(keyboard.getContext(), maxBottomMargin);
                            bottomMargin = maxBottomMargin;
                        }
                        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) left.getLayoutParams();
                        leftParams.width = modWidth;
                        leftParams.setMargins(0, 0, 0, bottomMargin);
                        left.setLayoutParams(leftParams);
                        LinearLayout.LayoutParams kbParams = (LinearLayout.LayoutParams) keyboard.getLayoutParams();
                        kbParams.width = ResourceUtils.getKeyboardWidth(res);
                        kbParams.setMargins(0, 0, 0, bottomMargin);
                        keyboard.setLayoutParams(kbParams);
                        FrameLayout.LayoutParams suggestParams = (FrameLayout.LayoutParams)suggestions.getLayoutParams();
                        suggestParams.width = ResourceUtils.getKeyboardWidth(res);
                        suggestions.setLayoutParams(suggestParams);

                        FrameLayout.LayoutParams emojiStripParams = (FrameLayout.LayoutParams)emojiStrip.getLayoutParams();
                        emojiStripParams.width = ResourceUtils.getKeyboardWidth(res);
                        emojiStrip.setLayoutParams(emojiStripParams);
                    }
                    break;
                }
                // Full width, with the brightness bar shown above in the keyboard's default
                // navigation bar color.
                case 3: {
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);

                    MainKeyboardView mainKeyboardView = root.findViewById(R.id.keyboard_view);
                    final int mDefaultBackColor = mainKeyboardView.getDefaultNavigationBarColor();

                    LinearLayout.LayoutParams kbParams = (LinearLayout.LayoutParams)keyboard.getLayoutParams();
                    kbParams.width = keyboard.getResources().getDisplayMetrics().widthPixels;
                    kbParams.setMargins(0, 0, 0, 0);

                    bright.setVisibility(View.VISIBLE);
                    bright.setBackgroundColor(mDefaultBackColor);
                    // The icon is tinted white on a dark bar and black on a light one.
                    final int mainTextColor = Colors.isDark(mDefaultBackColor) ? 0xFFFFFFFF : 0xFF000000;
                    ImageView img = bright.findViewById(R.id.top_brightness_img);
                    // mutate() keeps the tint from reaching other users of the same drawable.
                    img.getDrawable().mutate().setColorFilter(mainTextColor, PorterDuff.Mode.SRC_IN);
                    LinearLayout.LayoutParams brightnessbarParams = (LinearLayout.LayoutParams)bright.getLayoutParams();
                    brightnessbarParams.height = SettingsValues.getHighKeyboardMargin(keyboard.getContext());

                    keyboard.setLayoutParams(kbParams);

                    break;
                }
                default: {
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    LinearLayout.LayoutParams kbParams = (LinearLayout.LayoutParams)keyboard.getLayoutParams();
                    kbParams.width = keyboard.getResources().getDisplayMetrics().widthPixels;
                    kbParams.setMargins(0, 0, 0, 0);
                    keyboard.setLayoutParams(kbParams);
                    break;
                }
            }
        }

        // Reached only outside floating mode, after one of the mode branches.
        left.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
        keyboard.setOnClickListener(clickListener);

        root.requestLayout();
    }

    // Loads every entry of every row into the shared pool on the calling thread. It needs
    // initSoundPool to have created soundPool and soundIds. A resource listed more than once is
    // loaded again, and the map keeps its last id. Both flags change only after all loads are
    // queued.
    public static void loadSounds(Context context) {
        for (int j = 0; j < soundResIds.length; j++)
            for (int k : soundResIds[j]) {
                soundIds.put(
                        k,
                        soundPool.load(
                                context,
                                k,
                                1));
            }
        soundsLoaded = true;
        soundsLoading = false;
    }

    // Starts at most once. soundsLoading stays true, and later calls return, until loadSounds
    // clears it. The pool allows 10 streams, and a background thread runs the task at minimum
    // priority.
    public static void initSoundPool(Context context) {
        if (soundsLoaded || soundsLoading)
            return;
        final Context frameworkContext = context.getApplicationContext();
        soundsLoading = true;
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundIds = new SparseIntArray();
        final Thread soundLoader = new Thread(new LaunchActivityTask(frameworkContext, 1));
        soundLoader.setPriority(Thread.MIN_PRIORITY);
        soundLoader.start();
    }

    // Only resets the preview settings to the configured dismiss delay with previews on; it does
    // nothing when no keyboard view is present.
    public static void resetKeyboardHeight(ViewGroup acView) {
        MainKeyboardView keyboardView = acView.findViewById(R.id.keyboard_view);
        if (keyboardView == null)
            return;
        keyboardView.setPreviewSettings
                (acView.getResources().getInteger(R.integer.config_key_preview_dismiss_delay),
                        true);
    }

    // Also clears the keyboard padding that createKeyboardView reserves for the strip, so no empty
    // gap stays above the keys.
    public static void hideSuggestionStrip(ViewGroup acView) {
        SuggestionStripView suggestionView = acView.findViewById(R.id.suggestion_strip_view);
        if (suggestionView != null)
            suggestionView.setVisibility(View.GONE);
        MainKeyboardView keyboardView = acView.findViewById(R.id.keyboard_view);
        if (keyboardView != null)
            keyboardView.setPadding(0, 0, 0, 0);
    }

    // Posts the refresh task to the strip's message queue, so it runs after the current layout
    // pass.
    public static void showSuggestionStrip(ViewGroup acView, final boolean hidden) {
        DemoSuggestionStripView suggestionView = acView.findViewById(R.id.suggestion_strip_view);
        if (suggestionView != null) {
            suggestionView.setVisibility(View.VISIBLE);
            suggestionView.post(new com.google.android.material.internal.DemoStripRefreshTask(hidden, suggestionView));
        }
    }

    // Returns null without changes if the keyboard switcher is not initialized; in that case
    // settings are not stored and sound stays off. Each call discards the placeholder's previous
    // children.
    public final MainKeyboardView createKeyboardView(
            Context context,
            ViewGroup placeholderView, final SettingsValues settingsValues,
            KeyboardTheme keyboardTheme) {
        final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        if (!keyboardSwitcher.isInitialized()) {
            return null;
        }

        SettingsValues.setThemeOverride(SettingsValues.getThemeOverride());
        this.settings = settingsValues;

        final boolean isExternal = (keyboardTheme instanceof ExternalKeyboardTheme);
        // Clears cached keyboards so the layout is rebuilt with this call's geometry and theme.
        KeyboardLayoutSet.clearKeyboardCache();
        // A blank EditorInfo stands for a default text field in the builder and its keyboard
        // params.
        EditorInfo editorInfo = new EditorInfo();
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, keyboardTheme.titleResId);
        Resources res = themedContext.getResources();

        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(themedContext, editorInfo);
        final int keyboardMode = res.getInteger(2131427342);
        int orientation = useFixedSize ? Configuration.ORIENTATION_PORTRAIT : res.getConfiguration().orientation;
        int keyboardHeight = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                settingsValues.portraitKeyboardHeight : settingsValues.landscapeKeyboardHeight;
        final boolean isFloatingKeyboard = SettingsValues.isFloatingKeyboard(1);
        int kbWidth;
        // Fixed size uses the shorter display side, for example 1080 from a 1080×2340 screen, and
        // a height of 1080 × 300 / 480 = 675. Floating uses the full width; otherwise the
        // configured keyboard width is used.
        if (useFixedSize)
            kbWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        else if (!floatingMode && !isFloatingKeyboard)
            kbWidth = ResourceUtils.getKeyboardWidth(res);
        else
            kbWidth = res.getDisplayMetrics().widthPixels;
        final int kbdHeight = useFixedSize ? (int) (kbWidth * 300.0f / 480.0f) :
                (floatingMode || isFloatingKeyboard) ?
                        ResourceUtils.getFloatingKeyboardHeight(res, keyboardHeight) :
                        ResourceUtils.getKeyboardHeight(res, keyboardHeight);

        builder.setKeyboardGeometry(kbWidth, kbdHeight);
        builder.setScreenGeometry(keyboardMode, orientation, kbWidth);

        SubtypeSwitcher.ensureInitialized(context);
        final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();

        builder.setSubtype(subtypeSwitcher.getCurrentSubtype(), settingsValues.isSplitKeyboardFor(orientation));
        builder.setKeyboardParams(editorInfo, settingsValues, keyboardHeight, themedContext, keyboardTheme);
        final DisplayMetrics dm = res.getDisplayMetrics();
        // The proximity threshold scales with density, for example 480 dpi × 0.225 = 108 px.
        builder.setProximityThreshold((int) (dm.densityDpi * 0.225));

        final KeyboardLayoutSet layoutSet = builder.build();
        layoutSet.setKeyboardTheme(keyboardTheme);
        layoutSet.setSettingsValues(settingsValues);

        final LayoutInflater inflater = LayoutInflater.from(themedContext);
        View view = inflater.inflate(R.layout.main_keyboard_frame, placeholderView, false);

        final MainKeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        // The placeholder then holds only the new frame.
        placeholderView.removeAllViews();
        placeholderView.addView(view);
        view.setOnClickListener(clickListener);

        final MainKeyboardView localKeyboardView = keyboardView;
        // Keyboard 0 from the layout set is also handed to the emoji strip below.
        final Keyboard keyboard = layoutSet.getKeyboard(0);
        // Key presses on this view reach onTextInput and onCodeInput here.
        localKeyboardView.setKeyboardActionListener(this);
        if (isExternal) {
            localKeyboardView.applyTheme((ExternalKeyboardTheme) keyboardTheme);
        }
        localKeyboardView.setKeyboard(keyboard);
        final boolean previewEnabled = settingsValues.popupOn;
        final int keyPressDelay = settingsValues.previewPopupDismissDelay;
        keyboardView.setPreviewSettings(keyPressDelay, previewEnabled);

        // Runs after the frame is attached, so the panels read their parent layout params.
        layoutKeyboardViews(view);

        // The strip must exist in the inflated frame; a missing strip fails on the next call.
        SuggestionStripView suggestionStripView = placeholderView.findViewById(R.id.suggestion_strip_view);

        if (isExternal)
            suggestionStripView.applyExternalTheme((ExternalKeyboardTheme)keyboardTheme);
        suggestionStripView.applyTheme(keyboardTheme);
        suggestionStripView.updateToolbarVisibility(false);

        // The strip height and keyboard top padding both follow the scale; for example, a 120 px
        // standard height at scale 0.9 gives 108 px.
        float keyScale = SettingsValues.getKeyboardScale(suggestionStripView.getResources().getConfiguration().orientation);
        if (floatingMode || isFloatingKeyboard)
            keyScale = 1.0f;
        suggestionStripView.setScale(keyScale);
        ViewGroup.LayoutParams lpSS = suggestionStripView.getLayoutParams();
        lpSS.height = (int)(context.getResources().getDimension(R.dimen.config_suggestions_strip_standard_height) * keyScale);
        int topPadding = (int) (context.getResources().getDimension(R.dimen.config_suggestions_strip_standard_height));
        topPadding = (int)(topPadding * keyScale);

        // The freshly inflated frame still holds the ViewStub, so inflate() succeeds here. The
        // strip's top margin places it below the suggestion strip.
        if (settings.isCompactLayout(orientation)) {
            View emojiStripStub = view.findViewById(R.id.emoji_strip);
            EmojiStripView emojiStrip = (EmojiStripView) ((ViewStub) emojiStripStub).inflate();
            emojiStrip.setVisibility(View.VISIBLE);
            emojiStrip.setKeyboardActionListener(this);
            if (isExternal) {
                emojiStrip.applyTheme((ExternalKeyboardTheme) keyboardTheme);
            }
            emojiStrip.updateLabels(settings);
            emojiStrip.updateLayout();
            emojiStrip.setKeyboard(keyboard);

            FrameLayout.LayoutParams lpEmojiStrip = (FrameLayout.LayoutParams) emojiStrip.getLayoutParams();
            lpEmojiStrip.topMargin = topPadding;
        }

        // Top padding leaves room for the suggestion strip above the keys.
        keyboardView.setPadding(0, topPadding, 0, 0);
        if (useFixedSize) {
            Drawable bg = keyboardView.getBackground();
            // With a fixed size, a background that implements the listener is told that
            // suggestions are not visible.
            if (bg instanceof LatinIME$OnSuggestionVisibilityChangedListener) {
                ((LatinIME$OnSuggestionVisibilityChangedListener)bg)
                        .onSuggestionVisibilityChanged(context, false);
            }
        }
        return localKeyboardView;
    }

    // Wrapping the customization in an ExternalKeyboardTheme makes createKeyboardView take the
    // external theme path.
    public final MainKeyboardView createThemedKeyboardView(Context context, ViewGroup acView,
                                                     SettingsValues settings, CustomizationInfo customizationTheme) {
        return createKeyboardView(
                context,
                acView, settings, new ExternalKeyboardTheme(
                        new CustomizationThemeObject(
                                context, customizationTheme)));
    }

    // Re-themes and re-lays out an existing view without rebuilding the layout set. It creates a
    // new view only if none is found. The settings argument is used here only for the compact
    // check; it is not stored.
    public final MainKeyboardView updateKeyboardView(Context context, ViewGroup acView,
                                               SettingsValues settings, CustomizationInfo customizationTheme) {
        final MainKeyboardView keyboardView = acView.findViewById(R.id.keyboard_view);
        if (keyboardView == null)
            return createThemedKeyboardView(context, acView, settings, customizationTheme);

        layoutKeyboardViews(acView);

        final ExternalKeyboardTheme theme = new ExternalKeyboardTheme(
                new CustomizationThemeObject(
                        context, customizationTheme));
        keyboardView.applyTheme(theme);
        // Forces a redraw with the new theme.
        keyboardView.invalidate();

        SuggestionStripView suggestionStripView = acView.findViewById(R.id.suggestion_strip_view);
        suggestionStripView.applyExternalTheme(theme);
        suggestionStripView.applyTheme(theme);

        suggestionStripView.updateToolbarVisibility(false);

        Resources res = context.getResources();
        // Orientation comes from the plain context resources, not from a themed wrapper.
        final int orientation = res.getConfiguration().orientation;

        if (settings.isCompactLayout(orientation)) {
            // Assumes the emoji strip was inflated when the view was created in compact layout.
            EmojiStripView emojiStrip = acView.findViewById(R.id.emoji_strip);
            emojiStrip.applyTheme(theme);
            emojiStrip.setKeyboard(keyboardView.getKeyboard());
        }

        return keyboardView;
    }

    // Maps the code to a sound slot: −4 is delete, 10 is return, 32 is space, and anything else is
    // normal. A keypress volume of −1 means no setting was chosen, so 0.99 is used. It plays a
    // system effect, the HackedSoundPlayer until the shared pool has loaded, or the shared pool
    // afterwards.
    public final void playKeyClick(final int primaryCode) {
        if (settings == null || !settings.soundOn)
            return;
        // With no pack tag, or the space label as tag, system effects are used.
        boolean systemSound = TextUtils.isEmpty(localeTag) || TextUtils.equals(localeTag, spaceText);
        int soundIndex;
        if (systemSound) {
            // AudioManager key press effect types
            switch (primaryCode) {
                case -4: // delete
                    soundIndex = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 10: // enter
                    soundIndex = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case 32: // space
                    soundIndex = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    soundIndex = AudioManager.FX_KEYPRESS_STANDARD;
                    break;
            }
        } else {
            // positions in a sound pack: normal, delete, return, space
            switch (primaryCode) {
                case -4: // delete
                    soundIndex = 1;
                    break;
                case 10: // enter
                    soundIndex = 2;
                    break;
                case 32: // space
                    soundIndex = 3;
                    break;
                default:
                    soundIndex = 0;
                    break;
            }
        }

        if (systemSound) {
            audioManager.playSoundEffect(
                    soundIndex,
                    SettingsValues.getInstance().keypressSoundVolume != -1.0f ?
                            SettingsValues.getInstance().keypressSoundVolume : 0.99f);
        } else if (!soundsLoaded) {
            // Created once per instance and kept, so its own pool is reused across taps.
            if (soundPlayer == null) {
                soundPlayer = new DemoKeyboard$HackedSoundPlayer(context);
            }
            soundPlayer.playSound(
                    localeTag, soundIndex,
                    SettingsValues.getInstance().keypressSoundVolume != -1.0f ?
                        SettingsValues.getInstance().keypressSoundVolume : 0.99f);
        } else {
            // Falls back to the row's first entry when the index is out of range; each row holds
            // four entries.
            int[] soundSet = soundResIds[soundSetIndex];
            int soundId = soundSet[0];
            if (soundIndex >= 0 && soundIndex < soundSet.length)
                soundId = soundSet[soundIndex];
            // SparseIntArray returns 0 for a missing key, so a resource with no loaded id plays
            // nothing.
            if (soundIds.get(soundId) > 0) {
                final float volume = SettingsValues.getInstance().keypressSoundVolume
                        != -1.0f ? SettingsValues.getInstance().keypressSoundVolume
                        : 0.99f;
                soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1.0f);
            }
        }
    }
}
