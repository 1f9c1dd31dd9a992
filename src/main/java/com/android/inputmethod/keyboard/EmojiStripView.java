/*
 * A ViewPager whose inflated children serve as pages, holding twenty keys: a main row of ten emoji
 * keys and a sub row of ten keys labeled with digits that can carry accent hints. onFinishInflate
 * collects the keys, binds them to this strip and restores the saved page. setKeyboard sizes the
 * keys and fixes the strip height from the keyboard, applyTheme restyles them, and updateLabels
 * fills the labels from saved or default emoji. The preview helper, feedback manager and
 * isScrolling flag are shared with every key.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager$Feedbackable;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.util.ArrayList;

public class EmojiStripView extends ViewPager {
    /**
     * Fractions of the keyboard base height used for the strip in onMeasure: 0.2 in Vietnamese
     * Telex mode, one sixth otherwise.
     */
    static final float KEY_HEIGHT_1 = 0.16666667f;
    static final float KEY_HEIGHT_2 = 0.2f;
    /**
     * Default main row code points, used until a list has been saved.
     */
    private static final int[] EMOJI_CODES = {
            0x1F602, 0x1F60A, 0x1F60D, 0x1F62B, 0x1F622, 0x1F61E, 0x1F628, 0x1F601, 0x1F44C, 0x1F44D
    };
    /**
     * Hint labels for the sub row keys, indexed by each key's digit; index 0 is empty, and the ten
     * entries match the ten sub row keys.
     */
    private static final String[] ACCENT_LABELS = {"", "´", "`", "?", "~", "\u2022", "^", "\u031B", "\u02D8", "\u0111"};
    public static final int ZERO_INDEX = 0;

    /**
     * Padding of the strip's key background, copied into every key's backgroundPadding by
     * setKeyboard.
     */
    private final Rect paddingRect = new Rect();
    final EmojiStripView$KeyPreviewHelper keyPreviewHelper;

    private final KeyDrawParams drawParams = new KeyDrawParams();
    private final KeyVisualAttributes keyVisualAttributes;

    private ExternalKeyboardTheme theme;
    /**
     * The theme's text size percent, used instead of the settings value when the theme is
     * external.
     */
    private int textSizePercent = 100;

    private final Drawable keyBackground;
    private float shadowRadius;

    private final SharedPreferences prefs;

    /**
     * Filled by onFinishInflate; allKeys holds the main row at 0 to 9 and the sub row at 10 to 19,
     * so every method that loops over these arrays must run after inflation.
     */
    private EmojiStripView$KeyView[] mainRowKeys, subRowKeys;
    private EmojiStripView$KeyView[] allKeys;
    /**
     * Read from style dimensions; KeyView uses them to inset the hint label.
     */
    final float keyMinHeight, keyMinWidth;
    private Keyboard keyboard;
    /**
     * Written by the page listener and by each key's touch down, and read by the key handler
     * before it shows a preview.
     */
    boolean isScrolling;
    AudioAndHapticFeedbackManager$Feedbackable feedbackManager;

    /**
     * Reads the key background, shadow radius, sizes and an optional font asset from the styles; a
     * font that fails to load is logged and the typeface is left unchanged. The preview helper
     * shares this strip's drawParams, so setKeyboard's updates reach the preview text.
     */
    public EmojiStripView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView,
                2130969456, 2131951980);
        keyBackground = a.getDrawable(19);
        // The style must supply a key background, since its padding is read right away.
        keyBackground.getPadding(paddingRect);
        shadowRadius = a.getFloat(33, 0.0f);
        keyMinHeight = a.getDimension(21, 0.f);
        keyMinWidth = a.getDimension(22, 0.f);

        TypedArray keyAttrs = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key, 2130969456,
                2131951980);
        keyVisualAttributes = KeyVisualAttributes.newInstance(keyAttrs);
        String fontFile = a.getString(20);
        a.recycle();
        if (fontFile != null) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            } catch (RuntimeException e) {
                Log.w("EmojiStripView", "Unable to load font " + fontFile
                        + ". Error: " + e);
            }
            if (typeface != null) {
                keyVisualAttributes.setTypeface(typeface);
            }
        }
        keyAttrs.recycle();

        keyPreviewHelper = new EmojiStripView$KeyPreviewHelper(this, context, attrs);
        keyPreviewHelper.drawParams = drawParams;
        addOnPageChangeListener(new EmojiStripView$PageChangeListener(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the saved main row list (JSON under subkey_row_emojies) padded with 0 to at least
     * ten entries, or the ten defaults when nothing is saved. Entries may be Integer code points
     * or strings, and a saved list longer than ten is returned whole.
     */
    public static ArrayList loadEmojis(Context context) {
        ArrayList list = new ArrayList();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean contains = prefs.contains("subkey_row_emojies");
        if (contains) {
            final String emojies = PrefUtils.getString(context, "subkey_row_emojies", "");
            list.addAll(StringUtils.fromJson(emojies));
            while (list.size() < 10) {
                list.add(0);
            }
        } else {
            for (int i = 0; i < EMOJI_CODES.length && i < 10; i++) {
                list.add(EMOJI_CODES[i]);
            }
        }
        return list;
    }

    /**
     * Derives draw parameters from the keyboard and pushes text style and padding to every key,
     * then stores the keyboard so that onMeasure sizes the strip from it. It must run after
     * onFinishInflate.
     */
    public final void setKeyboard(Keyboard keyboard) {
        // The value passed as key height: a mostCommonKeyHeight of 120 with a verticalGap of 10
        // gives 120 - 5 = 115.
        final int keyXPos = keyboard.mostCommonKeyHeight - (keyboard.verticalGap >> 1);
        final int defaultTextSizePercent = SettingsValues.getThemeOverride();

        drawParams.updateParams(keyXPos, keyVisualAttributes);
        drawParams.updateParams(keyXPos, keyboard.keyVisualAttributes);

        for (EmojiStripView$KeyView key : allKeys) {
            key.backgroundPadding.set(paddingRect);
            // The percent comes from an external theme's textSizePercent, else from the theme
            // override when it is not -1, else from the settings adjustment; a letterSize of 40 at
            // 100 percent gives 40 * 1 * 0.9 = 36.
            final float keyTextSizePercentage =
                    (theme != null && theme.isExternal()) ? textSizePercent :
                            (defaultTextSizePercent != -1) ? defaultTextSizePercent :
                                    SettingsValues.getInstance().adjustKeyTextSize;

            key.textPaint.setTypeface(keyVisualAttributes.getTypeface());
            key.strokePaint.setTypeface(keyVisualAttributes.getTypeface());
            key.textColor = drawParams.textColor;
            key.textSize = drawParams.letterSize * (keyTextSizePercentage / 100f) * 0.9f;
            key.hintColor = drawParams.hintLabelColor;
            key.hintTextSize = drawParams.hintLabelSize;
        }

        for (EmojiStripView$KeyView key : mainRowKeys) {
            // The main row then drops that percentage and uses labelSize as is, so the percent
            // affects only the sub row.
            key.textSize = drawParams.labelSize;   //original key size
        }

        // Half the horizontal gap goes on each side, rounded up, so a gap of 5 gives 3; the bottom
        // gets half the vertical gap and the top gets the keyboard's top padding.
        final int paddingH = (int) Math.ceil(keyboard.horizontalGap / 2f);
        for (EmojiStripView$KeyView key : allKeys) {
            key.setPadding(paddingH, keyboard.topPadding, paddingH, keyboard.verticalGap >> 1);
        }
        this.keyboard = keyboard;
        requestLayout();
    }

    /**
     * Restyles the strip from a theme; it does nothing while the strip is not visible, and in that
     * case the theme is not even stored.
     */
    public final void applyTheme(ExternalKeyboardTheme theme) {
        if (getVisibility() != VISIBLE) return;

        this.theme = theme;

        keyPreviewHelper.applyThemeBackground(theme);

        // Theme colors are written to keyVisualAttributes, but the key colors set below come from
        // drawParams, which is updated only in setKeyboard.
        if (keyVisualAttributes != null) {
            keyVisualAttributes.textColor = theme.getColor(keyVisualAttributes.textColor, "keyTextColor");
            keyVisualAttributes.pressedTextColor = theme.getColor(keyVisualAttributes.pressedTextColor, "keyPressedTextColor");
            keyVisualAttributes.textActionColor = theme.getColor(keyVisualAttributes.textActionColor, "keyTextActionColor");
            keyVisualAttributes.textDarkColor = theme.getColor(keyVisualAttributes.textDarkColor, "keyTextDarkColor");
            keyVisualAttributes.hintLetterColor = theme.getColor(keyVisualAttributes.hintLetterColor, "keyHintLetterColor");
            keyVisualAttributes.hintLabelColor = theme.getColor(keyVisualAttributes.hintLabelColor, "keyHintLabelColor");
            keyVisualAttributes.textInactivatedColor = theme.getColor(keyVisualAttributes.textInactivatedColor, "keyTextInactivatedColor");
            keyVisualAttributes.previewTextColor = theme.getColor(keyVisualAttributes.previewTextColor, "keyPreviewTextColor");
            keyVisualAttributes.textShadowColor = theme.getColor(keyVisualAttributes.textShadowColor, "keyTextShadowColor");
            keyVisualAttributes.textDarkShadowColor = theme.getColor(keyVisualAttributes.textDarkShadowColor, "keyTextDarkShadowColor");

            shadowRadius = theme.getFloat("keyTextShadowRadius", shadowRadius);
            textSizePercent = theme.getInt(textSizePercent, "keyTextSizeMultiplier");
        }

        keyPreviewHelper.updateDrawParams(theme);

        // Typeface order: the theme's external font, else the asset named by keyFont (DEFAULT if
        // it fails to load), else keyTypeface, where 0 is DEFAULT and 1 is bold; any other index
        // falls back to DEFAULT below.
        Typeface typeface = theme.getTypeface("keyExternalFont");
        if (typeface == null) {
            final String fontFile = theme.getString("keyFont");
            if (!TextUtils.isEmpty(fontFile)) {
                try {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), fontFile);
                } catch (RuntimeException runtimeException) {
                    typeface = Typeface.DEFAULT;
                }
            } else {
                int typefaceIndex = theme.getInt(0, "keyTypeface");
                if (typefaceIndex == 0) {
                    typeface = Typeface.DEFAULT;
                } else if (typefaceIndex == 1) {
                    typeface = Typeface.DEFAULT_BOLD;
                }
            }
        }

        keyVisualAttributes.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);

        final Drawable keyBackground = theme.getDrawable("keyBackground");

        // Unlike setKeyboard, a non-external theme uses the settings adjustment directly and does
        // not consult the theme override.
        final float keySizeMultiplier = ((theme.isExternal()) ?
                textSizePercent : SettingsValues.getInstance().adjustKeyTextSize) / 100f;
        for (EmojiStripView$KeyView key : allKeys) {
            key.setBackgroundDrawable(keyBackground);

            key.textPaint.setTypeface(keyVisualAttributes.getTypeface());
            key.strokePaint.setTypeface(keyVisualAttributes.getTypeface());
            key.textColor = drawParams.textColor;
            key.textSize = drawParams.letterSize * keySizeMultiplier * 0.9f;
            key.hintColor = drawParams.hintLabelColor;
            key.hintTextSize = drawParams.hintLabelSize;

            // Stroke values default to 0, so a theme without them turns off the outline pass in
            // onDraw.
            key.strokeSize = theme.getFloat("keyTextStrokeSize", 0);
            key.strokeColor = theme.getColor(0, "keyTextStrokeColor");
            key.strokePaint.setStrokeWidth(key.strokeSize);
            key.strokePaint.setColor(key.strokeColor);
            // A shadow layer is set only for a positive radius; otherwise any earlier shadow layer
            // is left in place.
            if (shadowRadius > 0)
                key.textPaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, keyVisualAttributes.textShadowColor);

            key.postInvalidate();
        }

        for (EmojiStripView$KeyView key : mainRowKeys) {
            key.textSize = drawParams.labelSize;   //original key size
        }
    }

    /**
     * Toggles label drawing for every key while backgrounds still draw; invalidate must be called
     * on the UI thread.
     */
    public final void setKeysShowing(boolean showing) {
        for (EmojiStripView$KeyView keyView : allKeys) {
            keyView.setDrawEnabled(showing);
            keyView.invalidate();
        }
    }

    /**
     * Saves the current page as the last position, unless a pending value under the PRE key
     * differs from the current page; then that value is saved instead and the pending key is
     * cleared. For example, pending 1 on page 0 saves 1, while pending 1 on page 1 saves 1 and
     * keeps the pending value.
     */
    public final void saveCurrentPosition() {
        int lastPrePos = prefs.getInt("PREF_SUB_ROW_LAST_POS_PRE", -1);
        if (lastPrePos != -1 && lastPrePos != getCurrentItem()) {
            prefs.edit()
                    .putInt("PREF_SUB_ROW_LAST_POS", lastPrePos)
                    .putInt("PREF_SUB_ROW_LAST_POS_PRE", -1)
                    .apply();
        } else {
            prefs.edit().putInt("PREF_SUB_ROW_LAST_POS", getCurrentItem()).apply();
        }
    }

    /**
     * Does nothing while hidden. Main row keys get emoji text labels from loadEmojis, at most one
     * per key; sub row key i gets the label i, which it sends as a code point, with accent hints
     * only in Telex mode with hints enabled.
     */
    public final void updateLabels(SettingsValues settingsValues) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        final ArrayList emojis = loadEmojis(getContext());
        for (int i = 0; i < mainRowKeys.length && i < emojis.size(); i++) {
            final EmojiStripView$KeyView key = mainRowKeys[i];
            key.reset();
            final Object emoji = emojis.get(i);
            final String emojiString;
            if (emoji instanceof Integer) {
                emojiString = StringUtils.codePointToString((Integer) emoji);
            } else if (emoji instanceof String) {
                emojiString = (String) emoji;
            } else {
                // Any entry that is neither an Integer nor a String aborts the update.
                throw new IllegalArgumentException();
            }
            key.setLabels(emojiString, "", true);
        }

        final boolean showAccents = settingsValues.isVietnameseTelex() && settingsValues.isAccentHintEnabled();
        for (int i = 0; i < subRowKeys.length; i++) {
            final EmojiStripView$KeyView key = subRowKeys[i];
            key.setLabels(String.valueOf(i), showAccents ? ACCENT_LABELS[i] : "", false);
        }
    }

    /**
     * Telex mode always opens on page 0; otherwise the strip opens on the saved page, or on 0 when
     * none is saved.
     */
    public final void restorePosition() {
        if (!SettingsValues.getInstance().isVietnameseTelex()) {
            setCurrentItem(prefs.getInt("PREF_SUB_ROW_LAST_POS", EmojiStripView.ZERO_INDEX), false);
        } else {
            setCurrentItem(EmojiStripView.ZERO_INDEX, false);
        }
    }

    public final void setKeyboardActionListener(KeyboardActionListener listener) {
        for (EmojiStripView$KeyView key : allKeys) {
            key.listener = listener;
        }
    }

    /**
     * Sets the adapter, then binds the twenty keys found by id to this strip with the shared key
     * background drawable, and finally applies the split layout and the saved page. Every id must
     * resolve to a key view, or the loop fails.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        setAdapter(new EmojiStripView$KeyPagerAdapter(this));

        final int[] mainRowKeyIds = {
                R.id.emoji_row_key0, R.id.emoji_row_key1, R.id.emoji_row_key2, R.id.emoji_row_key3,
                R.id.emoji_row_key4, R.id.emoji_row_key5, R.id.emoji_row_key6, R.id.emoji_row_key7,
                R.id.emoji_row_key8, R.id.emoji_row_key9
        };

        final int[] subRowKeyIds = {
                R.id.emoji_subrow_key0, R.id.emoji_subrow_key1, R.id.emoji_subrow_key2,
                R.id.emoji_subrow_key3, R.id.emoji_subrow_key4, R.id.emoji_subrow_key5,
                R.id.emoji_subrow_key6, R.id.emoji_subrow_key7, R.id.emoji_subrow_key8,
                R.id.emoji_subrow_key9
        };

        final int allKeysSize = mainRowKeyIds.length + subRowKeyIds.length;

        allKeys = new EmojiStripView$KeyView[allKeysSize];
        mainRowKeys = new EmojiStripView$KeyView[mainRowKeyIds.length];
        subRowKeys = new EmojiStripView$KeyView[subRowKeyIds.length];

        for (int i = 0; i < mainRowKeys.length; i++) {
            final EmojiStripView$KeyView key = findViewById(mainRowKeyIds[i]);
            key.setBackgroundDrawable(keyBackground);
            key.stripView = this;
            mainRowKeys[i] = key;
            allKeys[i] = key;
        }

        for (int i = 0; i < subRowKeys.length; i++) {
            final EmojiStripView$KeyView key = findViewById(subRowKeyIds[i]);
            key.setBackgroundDrawable(keyBackground);
            key.stripView = this;
            subRowKeys[i] = key;
            allKeys[i + mainRowKeys.length] = key;
        }
        updateLayout();
        restorePosition();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exact. Without a keyboard, it is a dimension resource scaled by the height
        // percent setting. With one, it is the base-height fraction plus topPadding less half the
        // vertical gap; e.g. a baseHeight of 600 in Telex gives 120, plus 8 minus 5 is 123.
        final int height = keyboard == null ? View.MeasureSpec.makeMeasureSpec(
                (int) (getContext().getResources().getDimensionPixelOffset(2131165383)
                        * (SettingsValues.getInstance().getKeyboardHeightPercent() / 100.0f)),
                View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(
                (SettingsValues.getInstance().isVietnameseTelex() ?
                        (int) (keyboard.baseHeight * KEY_HEIGHT_2) :
                        (int) (keyboard.baseHeight * KEY_HEIGHT_1)
                ) +
                        keyboard.topPadding
                        - (keyboard.verticalGap
                        >> 1), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    public final void setFeedbackManager(AudioAndHapticFeedbackManager$Feedbackable feedbackManager) {
        this.feedbackManager = feedbackManager;
    }

    /**
     * In resize mode for the current orientation, each key gets a fixed width of a tenth of the
     * default keyboard width less the strip's padding, times the width ratio, and the side spacers
     * show; e.g. 1080 at ratio 0.8 gives 86 px. Otherwise the keys share the width by equal weight
     * and the spacers hide. Keys must sit in LinearLayout parents for the casts to succeed.
     */
    public final void updateLayout() {
        final SettingsValues currentSettings = SettingsValues.getInstance();

        final int orientation = getResources().getConfiguration().orientation;
        float factor = 1.0f;
        boolean split = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && currentSettings.resizeLandscape) {
            split = true;
            factor = currentSettings.landscapeWidthRatio;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && currentSettings.resizePortrait) {
            split = true;
            factor = currentSettings.portraitWidthRatio;
        }
        if (split) {
            float width = ((float) ResourceUtils.getDefaultKeyboardWidth(getResources()) - getPaddingLeft() - getPaddingRight()) / 10.0f * factor;
            for (EmojiStripView$KeyView key : allKeys) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) key.getLayoutParams();
                lp.width = (int) width;
                lp.weight = 0;
            }
            final int[] splitViewIds = {R.id.space_left, R.id.space_right};
            for (final int id : splitViewIds) {
                findViewById(id).setVisibility(VISIBLE);
            }
            requestLayout();
        } else {
            for (EmojiStripView$KeyView key : allKeys) {
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) key.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int[] splitViewIds = {R.id.space_left, R.id.space_right};
            for (final int id : splitViewIds) {
                findViewById(id).setVisibility(GONE);
            }
        }
    }

    // ----- The names the keyboard switcher uses.

    public final void applyExternalTheme(final ExternalKeyboardTheme theme) {
        applyTheme(theme);
    }

    /** Key feedback (sound, vibration) goes to the input method. */
    public final void setEmojiListener(final AudioAndHapticFeedbackManager$Feedbackable feedbackable) {
        setFeedbackManager(feedbackable);
    }

    public final void setActionListener(final KeyboardActionListener listener) {
        setKeyboardActionListener(listener);
    }

    /**
     * Labels are left unchanged while the strip is hidden, but the layout still updates.
     */
    public final void applySettings(final SettingsValues settingsValues) {
        updateLabels(settingsValues);
        updateLayout();
    }

    /** Shown again: back on the page the user left. */
    public final void refresh() {
        restorePosition();
    }

    /** The strip is hidden or dropped: its page is kept for next time. */
    public final void clear() {
        saveCurrentPosition();
    }
}
