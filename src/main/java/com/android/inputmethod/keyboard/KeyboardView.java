/*
 * Draws a keyboard's keys, labels, hints and icons, and shows a floating preview bubble for each
 * pointer. In software rendering the keys are painted into an offscreen bitmap, which is then
 * copied to the screen in onDraw. That bitmap is repainted in full after invalidateAllKeys, or
 * only for the keys queued by invalidateKey. With hardware acceleration every key is drawn
 * straight to the canvas on each frame. Themes flow through applyTheme into visualAttributes,
 * previewParams and the stroke paint, and setKeyboard pushes attributes into keyDrawParams for the
 * key height. Previews are TextViews kept per pointer id inside a PreviewPlacerView, which is
 * attached to the window's content view on demand and hidden after a delay through drawingHandler.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyPreviewDrawParams;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.MoreKeySpec;
import com.android.inputmethod.keyboard.internal.PreviewPlacerView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.CropInsideBitmapDrawable;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.util.HashSet;

/**
 * A view that renders a virtual {@link Keyboard}.
 */
public class KeyboardView extends View implements PointerTracker$DrawingProxy {
    private static final String TAG = "KeyboardView";
    /**
     * Scratch array that receives the content view's window position in showKeyPreview; it is
     * static, so all instances share it, and it keeps its last value when no content view is
     * found.
     */
    private static final int[] ORIGIN_LOCATION = new int[] { 0, 0 };

    /**
     * Posted by dismissKeyPreview with the PointerTracker as obj and handled by
     * KeyboardView$DrawingHandler, which hides that pointer's preview.
     */
    static final int MSG_REMOVE_KEY_PREVIEW = 0;
    /**
     * Posted by postKeyInvalidate with the Key as obj; the handler subclass built in the
     * constructor turns it into a call to invalidateKey.
     */
    static final int MSG_INVALIDATE_KEY = 9001;

    // Preview background states, indexed by [centered, left edge, right edge][without, with more keys]
    private static final int[][][] STATE_SETS = {
            { View.EMPTY_STATE_SET, { android.R.attr.state_focused } },
            { { android.R.attr.state_first }, { android.R.attr.state_first, android.R.attr.state_focused } },
            { { android.R.attr.state_last }, { android.R.attr.state_last, android.R.attr.state_focused } } };

    /**
     * The empty state set, applied to a preview background before the preview is measured and
     * placed.
     */
    private static final int[] DEFAULT_STATE = STATE_SETS[0][0];

    /** cache height */
    private static final SparseIntArray sTextsHeightCache = new SparseIntArray();

    /** Cache width */
    private static final SparseIntArray sTextsWidthCache = new SparseIntArray();

    /**
     * Sample glyphs for measuring text: 'M' sizes labels and hints, and '8' sizes the plain hint
     * letter; only the first char reaches the caches.
     */
    private static final char[] SAMPLE_CHAR_M = { 'M' };
    private static final char[] SAMPLE_CHAR_DIGIT = { '8' };
    /**
     * Scratch bounds shared by getTextHeight and getTextWidth.
     */
    private static final Rect textBounds = new Rect();

    /**
     * Null until setKeyboard; drawing and measuring skip their work while it is null.
     */
    protected Keyboard keyboard;
    protected ExternalKeyboardTheme keyboardTheme;
    /**
     * When set, setDimmed hands the state to this callback instead of dimming this view.
     */
    private KeyboardView$DimmingCallback dimmingCallback;
    /**
     * Makes drawKeyboard paint a black overlay with alpha dimAlpha over the whole view after the
     * keys.
     */
    private boolean dimmed;
    // Drawing
    /** Whether the keyboard bitmap needs to be redrawn before it's blitted. **/
    private boolean fullRedrawPending;
    /**
     * Software-rendering cache of the whole keyboard, sized to the view; it is recycled when the
     * size or top padding changes, and on detach.
     */
    private Bitmap offscreenBuffer;
    protected int drawMode;
    protected float drawScale;
    protected boolean drawEnabled;

    /**
     * Padding of the key background drawable; depending on hasBackgroundPadding it either insets
     * key content in drawKeyContent or enlarges the background around the key in drawKey.
     */
    private final Rect mPreviewPadding = new Rect();
    /**
     * Takes the noPadding argument of setKeyboard... of setKeyBackground; true draws the
     * background at the key's own size and insets content by mPreviewPadding, false grows the
     * background by mPreviewPadding on each side.
     */
    private boolean hasBackgroundPadding = false;
    /**
     * Percentage applied to label sizes under external themes, read from keyTextSizeMultiplier;
     * 100 leaves sizes unchanged.
     */
    private int textSizeScale = 100;

    /**
     * Multiplies every label size in computeKeyTextSize; hintLabelRatio does the same for hint
     * sizes in drawKeyContent.
     */
    protected float letterRatio = 1f;
    private float hintLabelRatio = 1f;
    /**
     * Shared draw parameters filled by setKeyboard and applyKeyAttributes; for each key, drawKey
     * derives the parameters from it together with the key's own visual attributes.
     */
    protected final KeyDrawParams keyDrawParams = new KeyDrawParams();
    private final int[] tmpLocation = new int[2];
    /**
     * Preview TextViews keyed by pointer id and reused across presses; it is package-visible so
     * that KeyboardView$DrawingHandler can hide one.
     */
    final SparseArray<TextView> previewViews = new SparseArray<>();
    private boolean previewEnabled = true;
    /** The dirty region in the keyboard bitmap */
    private final HashSet<Key> dirtyKeys = new HashSet<>();
    /**
     * Clip rectangle reused while the background under one dirty key is repainted.
     */
    private final Rect dirtyRect = new Rect();
    // The off-screen canvas used for drawing the keyboard.
    private final Canvas offscreenCanvas = new Canvas();
    private final Paint drawPaint = new Paint();
    /**
     * Outline paint drawn under each label; it is used only while strokeSize is above zero.
     */
    private final Paint strokePaint;
    /**
     * Reused to read the top metric when a hint label is positioned.
     */
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Top padding at the last software draw; when it changes, the offscreen bitmap holds keys at
     * old offsets and is discarded.
     */
    private int lastDrawnPaddingTop = 0;
    protected int offsetX = 0;
    protected int offsetY = 0;
    /**
     * Posts delayed preview removal and deferred key invalidation; it is built in the constructor
     * as a subclass that also handles MSG_INVALIDATE_KEY.
     */
    private final KeyboardView$DrawingHandler drawingHandler;
    /**
     * True only when the constructor loaded the font asset named helvetica_bold.otf;
     * getKeyTypeface then reports the default typeface.
     */
    private boolean customFontIsBold = false;

    /**
     * One drawable shared by all keys; getKeyBackground sets its state for each key just before
     * that key is drawn.
     */
    protected Drawable keyBackground;

    protected final KeyPreviewDrawParams previewParams;
    /**
     * Milliseconds that dismissKeyPreview waits before hiding a preview; it starts at the style's
     * linger timeout and setPreviewSettings can replace it.
     */
    private int previewDelay;
    private final int labelPaddingX;

    private float hintLetterPadding;
    private float hintLetterPaddingTop;
    /**
     * Letter drawn at the bottom right of keys that have popup keys; drawPopupHint draws nothing
     * while it is null or empty.
     */
    private String popupHintLetter;
    private final float popupLabelOffset;
    private final float hintLabelPadding;
    private float shadowRadius;
    private float strokeSize;
    private int strokeColor;
    protected final float keyRoundRadius;
    protected final int keyboardFontResId;
    protected final int backgroundResId;
    private final int dimAlpha;
    protected KeyVisualAttributes visualAttributes;
    protected final PreviewPlacerView previewPlacer;

    /**
     * Screen width taken once at construction; previews are clamped to it horizontally.
     */
    private int displayWidth;

    /**
     * Reads the style in two passes, KeyboardView for sizes and colors and Keyboard_Key for
     * visualAttributes, and recycles each TypedArray when done; keyBackground must come from the
     * style because its padding is read straight away.
     */
    public KeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final PaintBuilder.PaintHolder paintHolder = PaintBuilder.newPaint();
        paintHolder.style(Paint.Style.STROKE);
        paintHolder.antiAlias();
        strokePaint = paintHolder.build();

        // Messages other than MSG_INVALIDATE_KEY fall through to the base handler, which hides key
        // previews.
        drawingHandler = new KeyboardView$DrawingHandler(this) {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == MSG_INVALIDATE_KEY) {
                    final Key invalidKey = (Key) msg.obj;
                    invalidateKey(invalidKey);
                    return;
                }
                super.handleMessage(msg);
            }
        };

        final TypedArray keyAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.MainKeyboardView);

        keyBackground = keyAttrs.getDrawable(R.styleable.KeyboardView_keyBackground);

        keyBackground.getPadding(mPreviewPadding);

        previewParams = new KeyPreviewDrawParams(keyAttrs);
        previewDelay = previewParams.lingerTimeout;

        labelPaddingX = keyAttrs.getDimensionPixelOffset(
                R.styleable.KeyboardView_keyLabelPaddingX, 0);

        hintLetterPadding = keyAttrs.getDimension(R.styleable.KeyboardView_keyHintLetterPadding, 0f);

        hintLetterPaddingTop = keyAttrs.getDimension(R.styleable.KeyboardView_keyHintLetterPaddingTop, 0f);

        popupHintLetter = keyAttrs.getString(R.styleable.KeyboardView_keyPopupHintLetter);

        popupLabelOffset = keyAttrs.getDimension(R.styleable.KeyboardView_keyPopupLabelOffset, 0f);

        hintLabelPadding = keyAttrs.getDimension(R.styleable.KeyboardView_keyHintLabelPadding, 0f);

        shadowRadius = keyAttrs.getFloat(R.styleable.KeyboardView_keyTextShadowRadius, 0f);

        strokeSize = keyAttrs.getDimension(R.styleable.KeyboardView_keyTextStrokeSize, 0f);

        strokeColor = keyAttrs.getColor(R.styleable.KeyboardView_keyTextStrokeColor, 0);

        keyRoundRadius = keyAttrs.getDimension(R.styleable.KeyboardView_keyRoundRadius, 0f);

        keyboardFontResId = keyAttrs.getResourceId(R.styleable.KeyboardView_keyboardFont, 0);

        backgroundResId = keyAttrs.getResourceId(R.styleable.KeyboardView_keyboardBackground, 0);

        dimAlpha = keyAttrs.getInt(R.styleable.KeyboardView_dimAlpha, 0);

        // Read before recycle, but applied only after the second TypedArray has created
        // visualAttributes.
        String fontPath = keyAttrs.getString(R.styleable.KeyboardView_keyFontPath);

        keyAttrs.recycle();

        final TypedArray keyTypeFaceAttrs = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key,
                defStyle, R.style.MainKeyboardView);

        visualAttributes = KeyVisualAttributes.newInstance(keyTypeFaceAttrs);

        if (fontPath != null) {
            Typeface typeface = null;
            // A missing or broken asset is logged, and the typeface from the attributes is kept.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to load font " + fontPath + ". Error: " + e);
            }
            if (typeface != null) {
                if (fontPath.equals("helvetica_bold.otf")) {
                    customFontIsBold = true;
                }
                visualAttributes.setTypeface(typeface);
            }
        }
        keyTypeFaceAttrs.recycle();
        previewPlacer = new PreviewPlacerView(context, attrs);
        drawPaint.setAntiAlias(true);

        displayWidth = (getResources()).getDisplayMetrics().widthPixels;
        // The stroke settings read above are copied into the paint; applyThemeTypeface later
        // replaces them from the theme.
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onCodeRelease(final int code) {}

    /**
     * Returns the window's android.R.id.content group, which is the parent for the preview placer,
     * or null with a warning when there is no root view or no such group.
     */
    private ViewGroup findContentView() {
        final View rootView = getRootView();
        if (rootView == null) {
            Log.w(TAG, "Cannot find root view");
            return null;
        }
        final ViewGroup contentView = (ViewGroup)rootView.findViewById(android.R.id.content);
        if (contentView == null) {
            Log.w(TAG, "Cannot find android.R.id.content view to add PreviewPlacerView");
            return null;
        }
        return contentView;
    }

    /**
     * Puts visualAttributes back on the default typeface and clears the bold-font flag, so
     * getKeyTypeface follows visualAttributes again.
     */
    protected final void resetTypeface() {
        visualAttributes.setTypeface(Typeface.DEFAULT);
        customFontIsBold = false;
    }

    /**
     * Set keyboard-specific key visual attributes
     * @param visualAttributes value set by theme
     */
    public final void applyKeyAttributes(final KeyVisualAttributes visualAttributes) {
        // Copies the given text and shadow colors into keyDrawParams; a null argument leaves them
        // all untouched.
        final KeyDrawParams params = keyDrawParams;
        if (params != null) {
            if (visualAttributes != null) {
                // A zero attribute keeps the current value
                params.textColor = visualAttributes.textColor == 0
                        ? params.textColor : visualAttributes.textColor;
                params.pressedTextColor = visualAttributes.pressedTextColor == 0
                        ? params.pressedTextColor : visualAttributes.pressedTextColor;
                params.alphabetTextColor = visualAttributes.alphabetTextColor == 0
                        ? params.alphabetTextColor : visualAttributes.alphabetTextColor;
                // Set on each call with a non-null argument, whatever that argument holds; -1 is
                // the ARGB int for opaque white.
                params.emphasisTextColor = -1;
                params.secondaryTextColor = visualAttributes.secondaryTextColor == 0
                        ? params.secondaryTextColor : visualAttributes.secondaryTextColor;
                params.darkTextColor = visualAttributes.darkTextColor == 0
                        ? params.darkTextColor : visualAttributes.darkTextColor;
                params.actionTextColor = visualAttributes.actionTextColor == 0
                        ? params.actionTextColor : visualAttributes.actionTextColor;
                params.inactivatedTextColor = visualAttributes.inactivatedTextColor == 0
                        ? params.inactivatedTextColor : visualAttributes.inactivatedTextColor;
                params.shadowColor = visualAttributes.shadowColor == 0
                        ? params.shadowColor : visualAttributes.shadowColor;
                params.darkShadowColor = visualAttributes.darkShadowColor == 0
                        ? params.darkShadowColor : visualAttributes.darkShadowColor;
                params.hintLetterColor = visualAttributes.hintLetterColor == 0
                        ? params.hintLetterColor : visualAttributes.hintLetterColor;
                params.hintLabelColor = visualAttributes.hintLabelColor == 0
                        ? params.hintLabelColor : visualAttributes.hintLabelColor;
                params.shiftedLetterHintInactivatedColor = visualAttributes.shiftedLetterHintInactivatedColor == 0
                        ? params.shiftedLetterHintInactivatedColor : visualAttributes.shiftedLetterHintInactivatedColor;
                params.shiftedLetterHintActivatedColor = visualAttributes.shiftedLetterHintActivatedColor == 0
                        ? params.shiftedLetterHintActivatedColor : visualAttributes.shiftedLetterHintActivatedColor;
                params.previewTextColor = visualAttributes.previewTextColor == 0
                        ? params.previewTextColor : visualAttributes.previewTextColor;
            }
        }
    }

    /**
     * Applies the background and key background first, then hint padding and the typeface, then
     * colors that fall back to their current values, and last the preview parameters and placer.
     */
    public void applyTheme(final ExternalKeyboardTheme theme) {
        keyboardTheme = theme;
        applyThemeBackground(theme);

        previewParams.previewOffset = theme.adjustPreviewOffset(previewParams.previewOffset);

        final String hintLetter = theme.getString("keyPopupHintLetter");
        if (hintLetter != null) {
            popupHintLetter = hintLetter;
        }
        // The fallback is the current padding truncated to an int, so 6.5 becomes 6 when the theme
        // has no such entry.
        hintLetterPadding = theme.getDimension("keyHintLetterPadding",
                (int) hintLetterPadding);

        hintLetterPaddingTop = theme.getDimension("keyHintLetterPaddingTop", (int) hintLetterPaddingTop);

        if (visualAttributes != null) {
            applyThemeTypeface(theme);
            final KeyVisualAttributes v = this.visualAttributes;
            // default is set as label's current value
            v.textColor = theme.getColor(v.textColor, "keyTextColor");
            v.pressedTextColor = theme.getColor(v.pressedTextColor, "keyPressedTextColor");
            // default is set as text's current value
            v.alphabetTextColor = theme.getColor(v.textColor, "keyAlphabetTextColor");
            // Falls back to the pressed color read just above, so keyAlphabetPressedTextColor,
            // when present, overrides keyPressedTextColor.
            v.pressedTextColor = theme.getColor(v.pressedTextColor, "keyAlphabetPressedTextColor");
            v.actionTextColor = theme.getColor(v.actionTextColor, "keyTextActionColor");
            v.darkTextColor = theme.getColor(v.darkTextColor, "keyTextDarkColor");
            v.hintLetterColor = theme.getColor(v.hintLetterColor, "keyHintLetterColor");
            v.hintLabelColor = theme.getColor(v.hintLabelColor, "keyHintLabelColor");
            v.inactivatedTextColor = theme.getColor(v.inactivatedTextColor, "keyTextInactivatedColor");
            v.shiftedLetterHintInactivatedColor = theme.getColor(v.shiftedLetterHintInactivatedColor,
                    "keyShiftedLetterHintInactivatedColor");
            v.shiftedLetterHintActivatedColor = theme.getColor(v.shiftedLetterHintActivatedColor,
                    "keyShiftedLetterHintActivatedColor");
            v.previewTextColor = theme.getColor(v.previewTextColor, "keyPreviewTextColor");

            v.shadowColor = theme.getColor(v.shadowColor, "keyTextShadowColor");
            v.darkShadowColor = theme.getColor(v.darkShadowColor, "keyTextDarkShadowColor");

            shadowRadius = theme.getDimension("keyTextShadowRadius", shadowRadius);
            textSizeScale = theme.getInt(textSizeScale, "keyTextSizeMultiplier");

            letterRatio = theme.getFloat("keyLetterRatio", letterRatio);
            hintLabelRatio = theme.getFloat("keyHintLabelRatio", hintLabelRatio);
        }
        previewParams.applyTheme(getContext(), theme);

        previewPlacer.applyTheme(theme);
    }

    /**
     * Chooses the key typeface in this order: the theme's keyExternalFont, then an asset at
     * keyFont, then keyTypeface, where 0 means the default and 1 the bold default. Any other
     * keyTypeface value, or a font asset that fails to load, ends up as the default.
     */
    public void applyThemeTypeface(final ExternalKeyboardTheme theme) {
        Typeface typeface = theme.getTypeface("keyExternalFont");
        if (typeface == null) {
            final String fontPath = theme.getString("keyFont");
            if (!TextUtils.isEmpty(fontPath)) {
                try {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unable to load font " + fontPath + ". Error: " + e);
                    typeface = Typeface.DEFAULT;
                }
            } else {
                final int typeFaceFontString = theme.getInt(0, "keyTypeface");
                if (typeFaceFontString == 0) {
                    typeface = Typeface.DEFAULT;
                } else if (typeFaceFontString == 1) {
                    typeface = Typeface.DEFAULT_BOLD;
                }
            }
        }
        visualAttributes.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        // Cached glyph metrics belong to the previous typeface.
        sTextsHeightCache.clear();
        sTextsWidthCache.clear();
        // Stroke size and color come only from the theme, with 0 as fallback, so a theme without
        // them turns the outline off whatever the style set.
        strokeSize = theme.getDimension("keyTextStrokeSize", 0f);
        strokeColor = theme.getColor(0, "keyTextStrokeColor");
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setColor(strokeColor);
    }

    public final KeyVisualAttributes getKeyVisualAttributes() {
        return visualAttributes;
    }

    /**
     * A bitmap background that tiles in neither direction is wrapped in CropInsideBitmapDrawable;
     * tiled bitmaps and other drawables are set as they are, and a theme without
     * keyboardBackground keeps the current background.
     */
    protected void applyThemeBackground(final ExternalKeyboardTheme theme) {
        Drawable background = theme.getDrawable("keyboardBackground");
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                final BitmapDrawable bitmapBackground = (BitmapDrawable) background;
                if (bitmapBackground.getTileModeX() != Shader.TileMode.REPEAT
                        && bitmapBackground.getTileModeY() != Shader.TileMode.REPEAT) {
                    background = new CropInsideBitmapDrawable(bitmapBackground.getBitmap());
                }
            }
            setBackgroundDrawable(background);
        }
        // setKeyBackground ignores null, so a theme without keyBackground keeps the current
        // drawable.
        setKeyBackground(theme.getDrawable("keyBackground"),
                theme.getBoolean("keyboardBackgroundNonExpanding", false));
        final Drawable keyPreviewBackground = theme
                .getPreviewDrawable("keyPreviewBackground");
        if (keyPreviewBackground != null) {
            previewParams.previewBackground = keyPreviewBackground;
        }
    }

    /**
     * The drawable is shared, so the state set here holds only until the next key asks; the caller
     * draws it right away.
     */
    protected Drawable getKeyBackground(final Key key) {
        final int[] stateSet = key.getCurrentDrawableState();
        final Drawable background = keyBackground;
        background.setState(stateSet);
        return background;
    }

    /**
     * Scales the key's selected size by the percentage and by letterRatio; e.g. 40 px at 120 with
     * a ratio of 1 gives 48 px, and 100 skips the percentage step.
     */
    protected float computeKeyTextSize(final Key key, final KeyDrawParams params, final int adjustKeyTextSize) {
        if (adjustKeyTextSize == 100) {
            return key.selectTextSize(params) * letterRatio;
        }
        return (key.selectTextSize(params) * adjustKeyTextSize * letterRatio) / 100.0f;
    }

    /**
     * Draws, in order, the label with its optional stroke, shadow and side or top icon, then the
     * hint label, the key-top letter icon, the plain icon for keys without a label, and the popup
     * hint. drawKey has already translated the canvas to the key's origin. The shared paint is
     * left with changed size, color and alignment.
     */
    protected void drawKeyContent(final Key key, final Canvas canvas, final Paint paint
            , final KeyDrawParams params, final float keyHintLabelScale) {
        final SettingsValues settingsValues = SettingsValues.getInstance();

        final int keyWidth;
        final int keyHeight;
        final int keyTextMidX;
        final int keyTextMidY;
        // With hasBackgroundPadding the content area shrinks by the background padding and its
        // centre moves right and down; e.g. a draw width of 100 with padding 8 on both sides gives
        // width 84 and centre x 42 + 8 = 50.
        if (hasBackgroundPadding) {
            keyWidth = key.getDrawWidth() - mPreviewPadding.left - mPreviewPadding.right;
            keyHeight = key.height - mPreviewPadding.top - mPreviewPadding.bottom;
            keyTextMidX = (keyWidth >> 1) + mPreviewPadding.left;
            keyTextMidY = (keyHeight >> 1) + mPreviewPadding.top;
        } else {
            keyWidth = key.getDrawWidth();
            keyTextMidX = keyWidth >> 1;
            keyHeight = key.height;
            keyTextMidY = keyHeight >> 1;
        }
        // Starts at the key centre and later moves to the label x, which the shifted-letter hint
        // is measured from.
        float keyTextMidXFactor = keyTextMidX;

        final Drawable icon = key.getIcon(getContext(), keyboard.iconsSet, params.alpha);
        final boolean stroke = strokeSize > 0;

        // Key code -10 switches the language
        final boolean isLanguageKey = key.code == Key.CODE_LANGUAGE_SWITCH
                && this instanceof MainKeyboardView;
        final char[] hintTextAlphabet = SAMPLE_CHAR_M;

        final int labelPaddingX = this.labelPaddingX;
        final String keyLabel = key.label;
        // For characters, uppercase or not depend on shift state
        if (keyLabel != null || isLanguageKey) {
            final String label;
            // The language key shows the subtype's short name in upper case even without a label;
            // other keys follow the capital-letters setting.
            if (isLanguageKey) {
                String shortname = MainKeyboardView.getLanguageLabel(keyboard.id.subtype);
                label = shortname.toUpperCase();
            } else {
                label = settingsValues.displayCapitalLetters ? key.upperCaseLabel : keyLabel;
            }

            applyTypeface(paint, key.selectTypeface(params));
            if (stroke) applyTypeface(strokePaint, key.selectTypeface(params));

            // The percentage comes from the theme override; external themes use textSizeScale
            // instead, and an override of -1 means the user's setting applies.
            int adjustKeyTextSize = SettingsValues.getThemeOverride();
            if (keyboardTheme != null && keyboardTheme.isExternal()) {
                // Disable overriding label size for external keyboard
                adjustKeyTextSize = textSizeScale;
            } else if (adjustKeyTextSize == -1) {
                adjustKeyTextSize = settingsValues.adjustKeyTextSize;
            }

            final float keyLabelSize = computeKeyTextSize(key, params, adjustKeyTextSize);

            if (stroke) strokePaint.setTextSize(keyLabelSize);
            paint.setTextSize(keyLabelSize);

            // Height of 'M' at this size; the baseline sits half of that below the centre, so
            // capital letters appear vertically centred.
            final int textHeight = getTextHeight(hintTextAlphabet, paint, keyLabelSize);
            final int labelBaseLine = (textHeight >> 1) + keyTextMidY;

            float labelX;
            final float labelWidth;
            if (key.isAlignLeft()) {
                labelX = labelPaddingX;
                paint.setTextAlign(Paint.Align.LEFT);
                if (stroke) strokePaint.setTextAlign(Paint.Align.LEFT);
                labelWidth = 0;
            } else if (key.isAlignRight()) {
                labelX = keyWidth - labelPaddingX;
                paint.setTextAlign(Paint.Align.RIGHT);
                if (stroke) strokePaint.setTextAlign(Paint.Align.RIGHT);
                labelWidth = 0;
            } else if (key.isAlignLeftOfCenter()) {
                // Places the label about 1.75 'M' widths left of centre, but no closer to the left
                // than a sixth of the centre x; e.g. centre 50 and 'M' width 20 give 50 - 35 = 15,
                // which is above the floor of 8.
                labelX = keyTextMidX - getTextWidth(hintTextAlphabet, paint, keyLabelSize) * 7 / 4;
                if (labelX < keyTextMidX / 6) {
                    labelX = keyTextMidX / 6;
                }
                paint.setTextAlign(Paint.Align.LEFT);
                if (stroke) strokePaint.setTextAlign(Paint.Align.LEFT);
                labelWidth = 0;
            } else if (key.hasLabelWithIconLeft() && icon != null) {
                // The text, the icon and a gap of 5% of the key width form one group centred on
                // the key. The label is right-aligned at the group's right edge, and the icon
                // later starts at its left edge. E.g. text 40, icon 24 and key width 100 give a
                // group width of 69, so the label ends at 84.5 when the centre is 50.
                labelWidth = paint.measureText(label) + icon.getIntrinsicWidth() + 0.05f * keyWidth;
                labelX = keyTextMidXFactor + labelWidth / 2;
                paint.setTextAlign(Paint.Align.RIGHT);
                if (stroke) strokePaint.setTextAlign(Paint.Align.RIGHT);
            } else if(key.hasLabelWithIconRight() && icon != null) {
                // Mirror of the case above: the label starts at the group's left edge and the icon
                // ends at its right edge.
                labelWidth = paint.measureText(label) + icon.getIntrinsicWidth() + 0.05f * keyWidth;
                labelX = keyTextMidXFactor - labelWidth / 2;
                paint.setTextAlign(Paint.Align.LEFT);
                if (stroke) strokePaint.setTextAlign(Paint.Align.LEFT);
            } else {
                labelX = keyTextMidXFactor;
                labelWidth = 0.0f;
                paint.setTextAlign(Paint.Align.CENTER);
                if (stroke) strokePaint.setTextAlign(Paint.Align.CENTER);
            }

            if (key.needsAutoXScale()) {
                // Squeezes the label horizontally to fit 90% of the key width and never stretches
                // it; e.g. key width 100 and text width 120 give a scale of 0.75.
                final float textScaleX = Math.min(1.0f, 0.9f * keyWidth / paint.measureText(label));
                paint.setTextScaleX(textScaleX);
                if (stroke) strokePaint.setTextScaleX(textScaleX);
            }

            final int keyType = key.type;
            // Types 2, 3 and 8 take dark colors: type 3 gets actionTextColor and the others
            // darkTextColor, and all three switch to inactivatedTextColor while the shifted letter
            // is activated; every other type lets the key choose its color.
            if (keyType == 2 || keyType == 3 || keyType == 8)
                if (keyType == 3)
                    paint.setColor(key.isShiftedLetterActivated() ? params.inactivatedTextColor : params.actionTextColor);
                else
                    paint.setColor(key.isShiftedLetterActivated() ? params.inactivatedTextColor : params.darkTextColor);
            else {
                paint.setColor(key.selectTextColor(params));
            }

            final boolean shadowed = shadowRadius > 0;
            // A hidden label is still drawn, but in color 0, which is fully transparent, and
            // without a shadow.
            if (key.isLabelVisible()) {
                // The shadow uses darkShadowColor for the same key types that took dark text
                // colors.
                if (shadowed) {
                    paint.setShadowLayer(shadowRadius, 0, 0,
                            keyType == 2 || keyType == 3 || keyType == 8
                             ? params.darkShadowColor
                            : params.shadowColor);
                }
            } else {
                paint.setColor(0);
                if (stroke) {
                    strokePaint.setColor(0);
                }
            }

            // The outline is drawn first, so the fill drawn next covers its inner half.
            if (stroke) {
                applyAlpha(strokePaint, params.alpha);
                canvas.drawText(label, labelX, labelBaseLine - params.labelOffset, strokePaint);
            }
            applyAlpha(paint, params.alpha);
            canvas.drawText(label, labelX, labelBaseLine - params.labelOffset, paint);

            // The paint is shared across keys, so the shadow and x scale set for this label are
            // undone before any other text is drawn.
            if (shadowed) {
                paint.setShadowLayer(0, 0, 0, 0);
            }
            if (key.needsAutoXScale()) {
                paint.setTextScaleX(1.0f);
                if (stroke) strokePaint.setTextScaleX(1.0f);
            }

            if (icon != null) {
                final int iconWidth = (int)(icon.getIntrinsicWidth() * keyHintLabelScale);
                final int iconHeight = (int)(icon.getIntrinsicHeight() * keyHintLabelScale);

                if (key.hasLabelWithIconLeft()) {
                    // The icon is centred vertically and starts at the left edge of the group
                    // measured above.
                    final int iconY = ((keyHeight - iconHeight) >> 1) - params.labelOffset;
                    final int iconX = (int) (keyTextMidXFactor - labelWidth/2);
                    icon.setBounds(iconX, iconY, iconX + iconWidth, iconY + iconHeight);
                    icon.draw(canvas);
                } else if(key.hasLabelWithIconRight()) {
                    final int iconY = ((keyHeight - iconHeight) >> 1) - params.labelOffset;
                    final int iconX = (int) (keyTextMidXFactor + labelWidth/2 - iconWidth);
                    icon.setBounds(iconX, iconY, iconX + iconWidth, iconY + iconHeight);
                    icon.draw(canvas);
                } else if (key.hasLabelWithIconAbove()) {
                    // The icon goes above the label. Its top is the space left below the label's
                    // descent, capped at a fifth of the key height; e.g. key height 100, baseline
                    // 60 and descent 10 give min(30, 20) = 20. Its vertical scale is the icon
                    // height over the distance from that top to the label's ascent, kept between
                    // 0.7 and 1.
                    int popupTop = (int) (keyHeight - (labelBaseLine + paint.getFontMetrics().descent));
                    popupTop = Math.min(popupTop, keyHeight/5);
                    float hintHeight = labelBaseLine - paint.getFontMetrics().ascent;
                    float scaleY = Math.min(1f, iconHeight / (hintHeight - popupTop));
                    // We shouldn't render too small
                    scaleY = Math.max(0.7f, scaleY);
                    float scaleX = Math.min(1f, scaleY);
                    float newIconWidth = iconWidth * scaleX;
                    float newIconHeight = iconHeight * scaleY;
                    int newIconXLeft = (int) (keyTextMidXFactor - newIconWidth/2);
                    int newIconYLeft = popupTop;
                    icon.setBounds(newIconXLeft, newIconYLeft, newIconXLeft + (int) newIconWidth, newIconYLeft + (int) newIconHeight);
                    icon.draw(canvas);
                }
            }
            // Hints drawn after this point are placed relative to the label position instead of
            // the key centre.
            keyTextMidXFactor = labelX;
        }
        final String hintLabel = key.hintLabel;
        if (hintLabel != null) {
            // A shifted-letter hint, a hint label and a plain hint letter each have their own
            // size, and all of them are multiplied by hintLabelRatio.
            final float hintLabelSize = (key.hasShiftedLetterHint() ? params.shiftedLetterHintSize
                    : key.hasHintLabel() ? params.hintLabelSize : params.hintLetterSize) * hintLabelRatio;
            paint.setTextSize(hintLabelSize);
            paint.setColor(key.selectHintTextColor(params));

            final boolean shadowed = shadowRadius > 0;
            if (shadowed) {
                // The hint's shadow reuses the hint's own text color.
                paint.setShadowLayer(shadowRadius, 0, 0, key.selectHintTextColor(params));
            }
            applyAlpha(paint, params.alpha);

            final float hintX;
            final float hintY;
            if (key.hasShiftedLetterHint()) {
                // The shifted-letter hint sits two 'M' widths right of the label x and is centred
                // vertically on the key.
                hintX = keyTextMidXFactor + (getTextWidth(hintTextAlphabet, paint, hintLabelSize) << 1);
                hintY = keyTextMidY + (getTextHeight(hintTextAlphabet, paint, hintLabelSize) >> 1);
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (key.hasHintLabel()) {
                // The hint label is centred half an 'M' width in from hintLabelPadding on the
                // right, with its top flush with the key's top.
                hintX = keyWidth - hintLabelPadding - (getTextWidth(hintTextAlphabet, paint, hintLabelSize) >> 1);
                paint.getFontMetrics(fontMetrics);
                hintY = -fontMetrics.top;
                paint.setTextAlign(Paint.Align.CENTER);
            } else {
                // Plain hint letters are measured with '8' and sit below the top edge by their
                // ascent plus hintLetterPaddingTop.
                final char[] hintTextAlphabetDigit = SAMPLE_CHAR_DIGIT;
                hintX = keyWidth - hintLetterPadding - (getTextWidth(hintTextAlphabetDigit, paint, hintLabelSize) >> 1);
                hintY = -paint.ascent() + hintLetterPaddingTop;
                paint.setTextAlign(Paint.Align.CENTER);
            }

            canvas.drawText(hintLabel, hintX, hintY, paint);
            if (shadowed) {
                paint.setShadowLayer(0, 0, 0, 0);
            }
        }
        // Draw key top letter label; a more key with code -18 marks it
        final MoreKeySpec[] moreKeys = key.moreKeys;
        boolean hasKeyTopLetter = false;
        if (moreKeys != null) {
            for (final MoreKeySpec spec : moreKeys) {
                if (spec.code == Key.CODE_EMOJI) {
                    hasKeyTopLetter = true;
                    break;
                }
            }
        }
        Drawable keyTopLetterIcon;
        final boolean withKeyTopLetter;
        // The key-top icon goes to the top right and is no wider than the key; it is skipped when
        // toolbox suggestions show for the current orientation or the key has no such icon, and
        // when drawn it pushes the plain icon down.
        if (hasKeyTopLetter && keyboard != null
                && !settingsValues.isToolboxSuggestionsFor(getResources().getConfiguration().orientation)
                && (keyTopLetterIcon = key.getKeyTopLetterIcon(getContext(), keyboard.iconsSet)) != null) {
            final int keyTopLetterWidth = Math.min((int) (keyTopLetterIcon.getIntrinsicWidth() * keyHintLabelScale), keyWidth);
            final int keyTopLetterHeight = (int) (keyTopLetterIcon.getIntrinsicHeight() * keyHintLabelScale);
            final int keyTopLetterX = (int) (keyWidth - hintLetterPadding - keyTopLetterWidth);
            int keyTopLetterY = (int) hintLetterPadding;
            if (hasBackgroundPadding) {
                keyTopLetterY += mPreviewPadding.top;
            }
            keyTopLetterIcon.setBounds(keyTopLetterX, keyTopLetterY, keyTopLetterX + keyTopLetterWidth, keyTopLetterY + keyTopLetterHeight);
            keyTopLetterIcon.draw(canvas);
            withKeyTopLetter = true;
        } else {
            withKeyTopLetter = false;
        }

        // Draw key icon
        final boolean shouldDrawIcon = (keyLabel == null && icon != null && !isLanguageKey);
        // Keys with no label, other than the language key, get their icon here; labelled keys drew
        // their icons beside or above the label.
        if (shouldDrawIcon) {
            final int iconWidth = Math.min((int)(icon.getIntrinsicWidth() * keyHintLabelScale), keyWidth);
            final int iconHeight = (int)(icon.getIntrinsicHeight() * keyHintLabelScale);
            // The icon drops by hintLetterPadding when a key-top icon was drawn, and iconOffset
            // then lifts it.
            int iconY = (withKeyTopLetter)
                    ? (int) (((keyHeight - iconHeight) >> 1) + hintLetterPadding)
                    : (keyHeight - iconHeight) >> 1;
            iconY -= params.iconOffset;
            int iconX;
            if (key.isAlignLeft()) {
                iconX = labelPaddingX;
            } else if (key.isAlignRight()) {
                iconX = keyWidth - labelPaddingX - iconWidth;
            } else {
                iconX = (keyWidth - iconWidth) >> 1;
            }
            // With hasBackgroundPadding, content is inset by the background padding; right-aligned
            // icons take only the vertical shift.
            if (hasBackgroundPadding) {
                if (!key.isAlignRight()) {
                    iconX += mPreviewPadding.left;
                }
                iconY += mPreviewPadding.top;
            }
            // The language-switch icon is tinted with the key's text color through SRC_IN, which
            // keeps the icon's shape and replaces its color.
            if (key.code == Key.CODE_LANGUAGE_SWITCH)
                icon.setColorFilter(key.selectTextColor(params), PorterDuff.Mode.SRC_IN);
            // Keys with code -4 shift their icon by the key's icon offset
            if (key.code != Key.CODE_DELETE) {
                icon.setBounds(iconX, iconY, iconX + iconWidth, iconY + iconHeight);
                icon.draw(canvas);
            } else {
                iconX = iconX + key.getIconShiftX();
                icon.setBounds(iconX, iconY, iconX + iconWidth, iconY + iconHeight);
                icon.draw(canvas);
            }
        }

        // The popup hint needs both the key's popup-hint flag and at least one popup key.
        if (key.hasPopupHint()) {
            final MoreKeySpec[] popupKeys = key.moreKeys;
            if (popupKeys != null && popupKeys.length > 0)
                drawPopupHint(key, canvas, paint, params);
        }
    }

    /**
     * Draws popupHintLetter in the bottom right corner, centred half an 'M' width in from
     * hintLetterPadding and popupLabelOffset above the key's bottom, using the hint letter size
     * and the hint label color.
     */
    protected final void drawPopupHint(final Key key, final Canvas canvas, final Paint paint,
            final KeyDrawParams params) {

        if (TextUtils.isEmpty(popupHintLetter))
            return;
        final int keyWidth = key.getDrawWidth();
        applyTypeface(paint, params.typeface);
        paint.setTextSize(params.hintLetterSize);
        paint.setColor(params.hintLabelColor);

        paint.setTextAlign(Paint.Align.CENTER);
        float hintX = keyWidth - hintLetterPadding
                - (getTextWidth(SAMPLE_CHAR_M, paint, params.hintLetterSize) >> 1);
        float hintY = key.height - popupLabelOffset;

        canvas.drawText(popupHintLetter, hintX, hintY, paint);
    }

    /**
     * Queues invalidateKey through drawingHandler instead of calling it now, so the key is
     * repainted when the handler's looper reaches the message; nothing is queued for a null key or
     * while a full redraw is pending.
     */
    protected final void postKeyInvalidate(final Key key) {
        if (fullRedrawPending)
            return; // We don't need to invalidate the key if whole keyboard will be redrawn.
        if (key == null)
            return;
        final Message message = Message.obtain();
        message.what = MSG_INVALIDATE_KEY;
        message.obj = key;
        drawingHandler.sendMessage(message);
    }

    /** Invalidate key on the keyboard */
    @Override
    public final void invalidateKey(final Key key) {
        if (fullRedrawPending) return; // No need to invalidate when fullRedrawPending.
        if (key == null) return;
        // Records the key for the software path, which repaints only the recorded keys when no
        // full redraw is pending; the invalidated rectangle is the key's bounds shifted by the
        // view's padding.
        dirtyKeys.add(key);
        final int dirtyKeyX = key.getX() + getPaddingLeft();
        final int dirtyKeyY = key.getY() + getPaddingTop();
        invalidate(
                dirtyKeyX,
                dirtyKeyY,
                dirtyKeyX + key.width,
                dirtyKeyY + key.height
        );
    }

    public static float measureText(final String text, final Paint paint) {
        return paint.measureText(text);
    }

    /**
     * Builds a new anti-aliased paint with the typeface and letter size from keyDrawParams, so
     * callers can measure text without touching drawPaint.
     */
    public final Paint newLabelPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final KeyDrawParams params = keyDrawParams;
        paint.setTypeface(params.typeface);
        paint.setTextSize(params.letterSize);
        return paint;
    }

    /**
     * @param dimmed whether or not to redraw the keyboard in dimmed state. If this value
     *               is different than the internal flag, calls invalidateAllKeys(), which
     *               causes a complete redraw of the keyboard (as opposed to just the keys
     *               that have changed).
     */
    public final void setDimmed(final boolean dimmed) {
        // With a callback set, the callback handles dimming and this view's flag and drawing stay
        // unchanged; otherwise only a change of state forces a full redraw.
        if (dimmingCallback != null) {
            dimmingCallback.onDimmingChanged(dimmed);
        } else {
            final boolean needsInvalidating = this.dimmed != dimmed;
            this.dimmed = dimmed;
            if (needsInvalidating) {
                invalidateAllKeys();
            }
        }
    }

    public final void dismissPreviews() {
        // The placer has to be in the window before it can dismiss anything; attachPreviewPlacer
        // does nothing when it already is.
        attachPreviewPlacer();
        previewPlacer.dismissPreviews();
    }

    /**
     * Frees the offscreen bitmap; the next software draw creates a new one and redraws every key
     * into it.
     */
    public final void recycleBuffer() {
        if (offscreenBuffer != null) {
            offscreenBuffer.recycle();
            offscreenBuffer = null;
        }
    }

    /**
     * The placer is attached again by the next preview, preview text or gesture trail.
     */
    public final void detachPreviewPlacer() {
        final ViewGroup contentView = findContentView();
        if (contentView == null) return;
        contentView.removeView(previewPlacer);
    }

    /**
     * Empties the placer and the pointer map and detaches the placer, so the next showKeyPreview
     * builds new views and attaches them again.
     */
    public final void clearKeyPreviews() {
        final PreviewPlacerView placer = previewPlacer;
        placer.removeAllViews();
        previewViews.clear();
        final ViewGroup parent = (ViewGroup) placer.getParent();
        if (parent != null) {
            parent.removeView(placer);
        }
    }

    public final void setDimmingCallback(final InputView listener) {
        dimmingCallback = listener;
    }

    public final void setPreviewVisibilityFlags(final boolean debugEnabled, final boolean isGtsCompliant) {
        previewPlacer.setPreviewVisibilityFlags(debugEnabled, isGtsCompliant);
    }

    /**
     * A null drawable changes nothing. When noPadding is true, the new drawable's padding replaces
     * mPreviewPadding; when it is false, mPreviewPadding keeps its earlier values and drawKey
     * grows the background by them.
     */
    public final void setKeyBackground(final Drawable drawable, final boolean noPadding) {
        if (drawable != null) {
            keyBackground = drawable;
            hasBackgroundPadding = noPadding;
            if (hasBackgroundPadding)
                keyBackground.getPadding(mPreviewPadding);
        }
    }

    /**
     * Requests a redraw of the entire keyboard. Calling {@link #invalidate} is not sufficient
     * because the keyboard renders the keys to an off-screen buffer and an invalidate() only
     * draws the cached buffer.
     * @see #invalidateKey(Key)
     */
    public final void invalidateAllKeys() {
        dirtyKeys.clear();
        fullRedrawPending = true;
        invalidate();
    }

    /**
     * Attaches the {@link #previewPlacer} view to the content view of the window.
     */
    protected final void attachPreviewPlacer() {
        // Does nothing while the placer already has a parent or this view has no size yet; on
        // success the placer gets this view's window position, size and top padding, which it uses
        // to place previews and trails.
        final View previewPlaceHolder = previewPlacer;
        if (previewPlaceHolder.getParent() != null) return;
        final int w = getWidth();
        final int h = getHeight();
        if (w == 0 || h == 0) return;
        final int[] originCoords = new int[2];
        getLocationInWindow(originCoords);
        final ViewGroup contentView = findContentView();
        if (contentView == null) {
            Log.w(TAG, "Cannot find android.R.id.content view to add PreviewPlacerView");
            return;
        }
        contentView.addView(previewPlaceHolder);
        previewPlacer.setKeyboardViewGeometry(originCoords[0], originCoords[1],
                w, h, getPaddingTop());
    }

    /**
     * Turns key previews on or off; the text size is the preview's own (views may override).
     */
    public void setPreviewEnabled(final boolean previewEnabled, final int popupTextSize) {
        this.previewEnabled = previewEnabled;
    }

    public final boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Unlike setPreviewEnabled, this also sets the delay that dismissKeyPreview uses.
     */
    public void setPreviewSettings(final int delay, final boolean enabled) {
        previewEnabled = enabled;
        previewDelay = delay;
    }

    public final void showPreviewText(final String text) {
        attachPreviewPlacer();
        previewPlacer.showPreviewText(text);
    }

    /**
     * Each pointer id keeps one TextView, inflated with the theme's preview background when there
     * is one and attached to the placer whenever it is detached. The text, size, typeface or icon
     * are set first and the view is measured. Its position is then computed in content-view
     * coordinates and clamped to the screen width and the keyboard's height.
     */
    @Override
    public final void showKeyPreview(final PointerTracker tracker) {
        final KeyPreviewDrawParams drawParams = previewParams;
        // With previews off, the visible offset becomes minus the keyboard's bottom padding and
        // nothing is shown.
        if (!previewEnabled) {
            drawParams.visibleOffset = -keyboard.bottomPadding;
            return;
        }
        final int pointerId = tracker.pointerId;
        KeyPreviewTextView previewText = (KeyPreviewTextView) previewViews.get(pointerId);
        if (previewText == null) {
            final Context context = getContext();
            if (drawParams != null && drawParams.previewBackground != null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                previewText = (KeyPreviewTextView) inflater.inflate(R.layout.key_preview_text_view, null);
                previewText.setBackgroundDrawable(drawParams.previewBackground);
            } else {
                previewText = new KeyPreviewTextView(context);
            }
            previewViews.put(pointerId, previewText);
        }
        if (previewText.getParent() == null) {
            attachPreviewPlacer();
            previewPlacer.addView(previewText, ViewLayoutUtils.createMarginLayoutParams(previewPlacer));
        }

        // Cancels a pending hide for this tracker, so a quick re-press keeps the preview up.
        drawingHandler.removeMessages(MSG_REMOVE_KEY_PREVIEW, tracker);
        final Key key = tracker.getCurrentKey();
        // If key is null, do nothing.
        if (key == null) return;

        final KeyDrawParams previewTextParams = keyDrawParams;

        previewText.setTextColor(previewTextParams.previewTextColor);

        Drawable background = previewText.getBackground();
        if (background != null) background.setState(DEFAULT_STATE);

        // While the shifted letter is activated, the preview shows the hint label in place of the
        // label.
        String label = key.isShiftedLetterActivated() ? key.hintLabel : key.label;

        if (label != null) {
            previewText.setCompoundDrawables(null, null, null, null);
            // Labels of more than one code point use the smaller label size in bold; single
            // characters use the preview size and the key's typeface. Without a label, the preview
            // icon is shown as a bottom compound drawable.
            if (StringUtils.codePointCount(label) > 1) {
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTextParams.labelSize);
                previewText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTextParams.previewTextSize);
                previewText.setTypeface(key.selectTypeface(previewTextParams));
            }
            previewText.setText(label);
        } else {
            previewText.setCompoundDrawables(null, null, null, key.getPreviewIcon(getContext(), keyboard.iconsSet));
            previewText.setText(null);
        }

        previewText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int keyDrawWidth = key.getDrawWidth();
        final int previewWidth = previewText.getMeasuredWidth();
        final int previewHeight = previewText.getMeasuredHeight();
        // Visible sizes exclude the view's padding; e.g. a 120 px wide preview with 10 px padding
        // on each side is 100 px wide visibly.
        drawParams.visibleWidth = previewWidth - previewText.getPaddingLeft() - previewText.getPaddingRight();
        drawParams.visibleHeight = previewHeight - previewText.getPaddingTop() - previewText.getPaddingBottom();
        drawParams.visibleOffset = drawParams.previewOffset - previewText.getPaddingBottom();

        final int[] viewLocation = tmpLocation;
        getLocationInWindow(viewLocation);
        // Centres the preview over the key in window x; e.g. a key drawn at 10 with width 60 and a
        // 100 px preview give 10 - 20 = -10, which is clamped to 0 with the left-edge background.
        // Past displayWidth - previewWidth the preview is pinned to the right with the right-edge
        // background.
        final int keyPreviewX = key.getDrawX() - ((previewWidth - keyDrawWidth) >> 1) + viewLocation[0];
        // Background state row: 0 centered, 1 at the left edge, 2 at the right edge
        final int backgroundState;
        final int previewX;
        if (keyPreviewX < 0) {
            backgroundState = 1;
            previewX = 0;
        } else if (keyPreviewX > displayWidth - previewWidth) {
            backgroundState = 2;
            previewX = displayWidth - previewWidth;
        } else {
            backgroundState = 0;
            previewX = keyPreviewX;
        }

        // Y is converted to the content view's coordinates because the placer lives there; without
        // a content view, the shared origin array keeps its last value.
        final View contentView = findContentView();
        if (contentView != null)
            contentView.getLocationInWindow(ORIGIN_LOCATION);
        // The preview's bottom sits previewOffset below the key's top; e.g. a key at y 50, preview
        // height 120 and offset 20, with no padding or window offsets, give 50 - 120 + 20 = -50.
        int previewY = getPaddingTop() + key.getY() - previewHeight + drawParams.previewOffset
                + viewLocation[1] - ORIGIN_LOCATION[1];
        // Keep the preview inside the keyboard if the key is near its bottom
        final int height = getHeight();
        if (key.getY() + drawParams.previewOffset > height) {
            previewY = height - previewHeight + viewLocation[1] - ORIGIN_LOCATION[1];
        }
        if (background != null) {
            // The with-more-keys column is chosen whenever the key has a more-keys array, even an
            // empty one.
            final boolean withPopup = key.moreKeys != null;
            background.setState(STATE_SETS[backgroundState][withPopup ? 1 : 0]);
        }
        ViewLayoutUtils.applySizeAndMargins(previewText, previewX, previewY, previewWidth, previewHeight);
        previewText.setVisibility(View.VISIBLE); // Set this key preview visible
    }

    @Override
    public boolean isSlidingInput() {return false;}

    @Override
    public void updatePointerPreview(final PointerTracker tracker) {}

    @Override
    public final void showGestureTrail(final PointerTracker tracker, final boolean drawsTrail) {
        attachPreviewPlacer();
        previewPlacer.showGestureTrail(tracker, drawsTrail);
    }

    @Override
    public boolean isInGesture() { return false;}

    /**
     * Hides the tracker's preview after previewDelay milliseconds; because the tracker is the
     * message object, showKeyPreview can cancel just this pointer's removal.
     */
    @Override
    public final void dismissKeyPreview(final PointerTracker tracker) {
        drawingHandler.sendMessageDelayed(
                drawingHandler.obtainMessage(MSG_REMOVE_KEY_PREVIEW, tracker), previewDelay);
    }

    /**
     * Hides previews, releases keys and cancels pending hides through resetKeyboardView, then
     * empties the placer and frees the offscreen bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetKeyboardView();
        previewPlacer.removeAllViews();
        if (offscreenBuffer != null) {
            offscreenBuffer.recycle();
            offscreenBuffer = null;
        }
    }

    /**
     * A hardware-accelerated canvas gets every key drawn directly on each frame. A software canvas
     * is served from the offscreen bitmap, which is repainted only when keys are dirty, the bitmap
     * is missing or its size no longer matches.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.isHardwareAccelerated()) {
            drawKeyboard(canvas);
        } else {
            // Keys are drawn with the top padding baked into the bitmap, so a change of padding
            // discards it.
            if ((lastDrawnPaddingTop != getPaddingTop()) && offscreenBuffer != null) {
                offscreenBuffer.recycle();
                offscreenBuffer = null;
            }

            final boolean needRedrawKeyboard = fullRedrawPending || !dirtyKeys.isEmpty();
            if (needRedrawKeyboard || offscreenBuffer == null) {
                final int width = getWidth();
                final int height = getHeight();
                boolean createNewOffscreenBuffer = width != 0 && height != 0;
                if (createNewOffscreenBuffer) {
                    // A bitmap of the wrong size is replaced; a bitmap that already matches is
                    // kept and its contents are reused.
                    if (offscreenBuffer == null
                            || offscreenBuffer.getWidth() != width
                            || offscreenBuffer.getHeight() != height) {
                        if (offscreenBuffer != null) {
                            offscreenBuffer.recycle();
                            offscreenBuffer = null;
                        }
                        offscreenBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } else {
                        createNewOffscreenBuffer = false;
                    }
                }
                final Canvas keyCanvas = offscreenCanvas;
                // Only a new bitmap is bound to the canvas, and because it starts empty every key
                // has to be drawn into it.
                if (createNewOffscreenBuffer) {
                    fullRedrawPending = true;
                    keyCanvas.setBitmap(offscreenBuffer);
                }
                drawKeyboard(keyCanvas);
            }

            canvas.drawBitmap(offscreenBuffer, 0, 0, null);
            // Recorded so that the next software draw can tell whether the padding moved.
            lastDrawnPaddingTop = getPaddingTop();
        }
    }

    /**
     * Draws into the given canvas and then clears dirtyKeys and fullRedrawPending, so each
     * invalidation is consumed by the next draw that has a keyboard.
     */
    private void drawKeyboard(final Canvas keyCanvas) {
        final Keyboard keyboard = this.keyboard;
        if (keyboard == null) return;

        final Paint paint = drawPaint;
        final Drawable keyboardBackground = getBackground();
        // Only the software path repaints single keys; a hardware canvas, a pending full redraw or
        // an empty dirty set leads to every key being drawn.
        final boolean drawSingleKey = !fullRedrawPending && !dirtyKeys.isEmpty();
        final boolean hardwareAccelerated = keyCanvas.isHardwareAccelerated();
        final float keyHintLabelScale =
                SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        if (drawSingleKey && !hardwareAccelerated) {
            for (final Key key : dirtyKeys) {
                // Keys queued before a keyboard change may no longer belong to the keyboard, and
                // they are skipped.
                if (!keyboard.hasKey(key)) continue;
                if (keyboardBackground != null) {
                    final int clipX = key.getX() + getPaddingLeft();
                    final int clipY = key.getY() + getPaddingTop();
                    dirtyRect.set(clipX, clipY, clipX + key.width, clipY + key.height);
                    keyCanvas.save();
                    keyCanvas.clipRect(dirtyRect);
                    // The key's rectangle is cleared to transparent and the keyboard background is
                    // redrawn inside the clip, so the old key's pixels do not show through a
                    // translucent key.
                    keyCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    if (keyboardBackground != null)
                        keyboardBackground.draw(keyCanvas);
                    keyCanvas.restore();
                }
                drawKey(key, keyCanvas, paint, keyHintLabelScale);
            }
        } else {
            // On a hardware canvas the view has already drawn its own background before onDraw, so
            // only the keys are drawn here.
            if (!hardwareAccelerated) {
                if (keyboardBackground != null) {
                    keyCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    keyboardBackground.draw(keyCanvas);
                }
            }
            for (final Key key : keyboard.getKeys()) {
                drawKey(key, keyCanvas, paint, keyHintLabelScale);
            }
        }
        // The dim overlay covers the whole view after the keys, with alpha dimAlpha.
        if (dimmed) {
            paint.setColor(Colors.withAlpha(Color.BLACK, dimAlpha));
            keyCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }

        dirtyKeys.clear();
        fullRedrawPending = false;
    }

    /**
     * Translates the canvas to the key, draws the background and then the content, and translates
     * back, so the canvas ends where it started.
     */
    private void drawKey(final Key key, final Canvas canvas, final Paint paint, final float keyHintLabelScale) {
        final int keyDrawX = key.getDrawX() + getPaddingLeft();
        final int keyDrawY = key.getY() + getPaddingTop();
        canvas.translate(keyDrawX, keyDrawY);

        // Params are updated for the key height (text ratios are fractions of it, as in EmojiStripView).
        final KeyDrawParams drawParams = keyDrawParams.mayCloneAndUpdateParams(
                keyboard.mostCommonKeyHeight - keyboard.verticalGap, key.visualAttributes);
        // Full opacity makes applyAlpha return early for every key drawn here.
        drawParams.alpha = 255;

        // Spacers get no background but still go through drawKeyContent.
        if (!(key instanceof Key.Spacer)) {
            final int keyWidth;
            final int keyHeight;
            final int kdx;
            final int kdy;

            if (hasBackgroundPadding) {
                keyWidth = key.getDrawWidth();
                keyHeight = key.height;
                kdx = 0;
                kdy = 0;
            } else {
                // Without hasBackgroundPadding, the background grows by its padding on each side
                // and is drawn shifted up and left by it, so its padded inner area matches the
                // key; e.g. padding 8 on all sides makes a 100 × 80 key's background 116 × 96,
                // drawn from (-8, -8).
                kdx = mPreviewPadding.left;
                kdy = mPreviewPadding.top;
                keyWidth = key.getDrawWidth() + mPreviewPadding.left + mPreviewPadding.right;
                keyHeight = key.height + mPreviewPadding.top + mPreviewPadding.bottom;

            }
            final Drawable background = getKeyBackground(key);
            final Rect bounds = background.getBounds();
            // Bounds are reset only when the size differs from what the shared drawable already
            // holds.
            if (keyWidth != bounds.right || keyHeight != bounds.bottom)
                background.setBounds(0, 0, keyWidth, keyHeight);
            canvas.translate(-kdx, -kdy);
            background.draw(canvas);

            canvas.translate(kdx, kdy);
        }

        drawKeyContent(key, canvas, paint, drawParams, keyHintLabelScale);
        canvas.translate(-keyDrawX, -keyDrawY);
    }

    /**
     * Without a keyboard the default measurement applies. Otherwise the view always asks for the
     * keyboard's occupied size plus padding, and an AT_MOST limit below that height is only
     * logged.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final Keyboard keyboard = this.keyboard;
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int keyboardWidth = keyboard.occupiedWidth;
        final int width = keyboardWidth + getPaddingLeft() + getPaddingRight();
        final int height = keyboard.occupiedHeight
                + getPaddingTop() + getPaddingBottom();

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST &&
                MeasureSpec.getSize(heightMeasureSpec) < height) {
            Log.w(TAG, "Not enough. Required: " + height
                    + ", without padding: " + this.keyboard.occupiedHeight);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Removes every pending hide, for all pointers at once.
     */
    public void cancelDismissMessages() {
        drawingHandler.removeMessages(MSG_REMOVE_KEY_PREVIEW);
    }

    /**
     * Hides every preview, releases the keys of all pointer trackers, cancels pending hides, and
     * schedules a full redraw and a new layout.
     */
    public void resetKeyboardView() {
        final SparseArray<TextView> previewTextViews = previewViews;
        final int previewTextViewsSize = previewTextViews.size();
        for (int index = 0; index < previewTextViewsSize; index++) {
            final TextView previewText = previewTextViews.valueAt(index);
            if (previewText != null) {
                previewText.setVisibility(View.GONE);
            }
        }
        PointerTracker.releaseAllKeys();
        cancelDismissMessages();
        fullRedrawPending = true;
        requestLayout();
    }

    /**
     * Packs the char into bits 15 and up, the truncated text size into the low bits, and a
     * typeface tag: nothing for DEFAULT, 1<<12 for DEFAULT_BOLD, 2<<12 for MONOSPACE and 4<<12 for
     * any other typeface. E.g. 'M' (77) at 40 px with DEFAULT_BOLD gives 77 × 32768 + 40 + 4096 =
     * 2527272. All other typefaces share one tag, so applyThemeTypeface clears both caches
     * whenever it changes the typeface.
     */
    private static int cacheKey(final char label, final Paint drawPaint, float textSize) {
        final int nTextSize = (int) textSize;
        final Typeface type = drawPaint.getTypeface();
        if (type == Typeface.DEFAULT ) {
            return (label<<15)+nTextSize;
        } else if (type == Typeface.DEFAULT_BOLD) {
            return (label<<15)+nTextSize+(1<<12);
        } else if (type == Typeface.MONOSPACE) {
            return (label<<15)+nTextSize+(2<<12);
        } else {
            return (label<<15)+nTextSize+(4<<12);
        }
    }

    /**
     * Caches the pixel height of the first char's bounds; a stored 0 reads as a miss, so a glyph
     * with zero height is measured again on each call.
     */
    private static int getTextHeight(final char[] text, final Paint paint, final float textSize) {
        final int key = cacheKey(text[0],paint,textSize);
        int res = sTextsHeightCache.get(key);
        if (res != 0) {
            return res;
        }
        final Rect bounds = KeyboardView.textBounds;
        paint.getTextBounds(text, 0 , 1 , bounds);
        res = bounds.height();
        sTextsHeightCache.put(key, res);
        return res;
    }

    /**
     * Same caching as getTextHeight, but for the width of the first char's bounds.
     */
    private static int getTextWidth(final char[] text, final Paint paint, final float textSize) {
        final int key = cacheKey(text[0],paint,textSize);
        int res = sTextsWidthCache.get(key);
        if (res != 0) {
            return res;
        }

        final Rect bounds = KeyboardView.textBounds;
        paint.getTextBounds(text, 0 , 1 , bounds);
        res = bounds.width();

        sTextsWidthCache.put(key, res);
        return res;
    }

    public final Typeface getKeyTypeface() {
        final KeyVisualAttributes keyVisualAttributes = visualAttributes;
        return (keyVisualAttributes != null && !customFontIsBold) ? keyVisualAttributes.getTypeface() : Typeface.DEFAULT;
    }

    public final Keyboard getKeyboard() {
        return keyboard;
    }

    /**
     * Stores the keyboard and schedules a new layout and a full redraw. It then fills
     * keyDrawParams for the key height, which is the most common key height minus the vertical gap
     * (e.g. 160 - 10 = 150). The view's attributes are applied first and the keyboard's second.
     * Last, it updates the enter key code used for selection.
     */
    public void setKeyboard(final Keyboard newKeyboard) {
        keyboard = newKeyboard;
        requestLayout();
        invalidateAllKeys();
        final int keyHeight = newKeyboard.mostCommonKeyHeight - newKeyboard.verticalGap;
        final KeyVisualAttributes mKeyVisualAttributes = visualAttributes;

        final KeyDrawParams drawParams = this.keyDrawParams;
        drawParams.updateParams(keyHeight, mKeyVisualAttributes);

        drawParams.updateParams(keyHeight, newKeyboard.visualAttributes);

        KeyboardSelectionInvoker.updateEnterKeyCode(newKeyboard);
    }

    /**
     * Skips null and does not set a typeface the paint already holds.
     */
    protected static void applyTypeface(final Paint paint, final Typeface typeface) {
        if (typeface != null && paint.getTypeface() != typeface) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * Scales the paint's alpha by alpha/255 and keeps its RGB; e.g. paint alpha 255 with alpha 128
     * gives 128, and an alpha of 255 returns early with nothing changed.
     */
    private static void applyAlpha(final Paint paint, final int alpha) {
        if (alpha == 255) {
            return;
        }
        final int color = paint.getColor();
        final int newAlpha = paint.getAlpha() * alpha / 255;
        paint.setARGB(newAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Hides the preview of every pointer at once, without the usual delay. */
    public final void dismissAllKeyPreviews() {
        cancelDismissMessages();
        for (int index = 0; index < previewViews.size(); index++) {
            final TextView previewText = previewViews.valueAt(index);
            if (previewText != null) {
                previewText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whether a gesture draws its trail and whether the floating preview shows the word being
     * swiped.
     */
    public final void setGesturePreviewMode(final boolean drawsGestureTrail, final boolean drawsPreviewText) {
        previewPlacer.setPreviewVisibilityFlags(drawsGestureTrail, drawsPreviewText);
    }
}
