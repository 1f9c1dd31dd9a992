package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Xml;

import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeySpecParser;
import com.android.inputmethod.keyboard.internal.KeyStylesSet;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.keyboard.internal.KeyboardParams;
import com.android.inputmethod.keyboard.internal.KeyboardRow;
import com.android.inputmethod.keyboard.internal.MoreKeySpec;
import com.quadeno.inputmethod.labankey.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.Arrays;
import java.util.Locale;

/**
 * One key of a keyboard: what it sends (code or text), what it shows (label, hint, icon), its
 * place and size, its long-press alternatives (more keys) and how it is drawn.
 * <p>
 * x, y, width and height are the visible key; hitBox also takes the gaps around it (to the
 * keyboard edge for keys on an edge), so every touch on the keyboard lands in some key's box.
 */
public class Key implements Comparable<Key> {
    // Codes (see KeyboardCodesSet).
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    public static final int CODE_OUTPUT_TEXT = -3;
    public static final int CODE_DELETE = -4;
    public static final int CODE_SETTINGS = -5;
    public static final int CODE_SHORTCUT = -6;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_UNSPECIFIED = -12;
    public static final int CODE_EMOJI = -18;
    public static final int CODE_SPACE = 32;
    public static final int CODE_ENTER = 10;

    // keyLabelFlags
    public static final int LABEL_FLAGS_ALIGN_LEFT = 0x01;
    public static final int LABEL_FLAGS_ALIGN_RIGHT = 0x02;
    public static final int LABEL_FLAGS_ALIGN_LEFT_OF_CENTER = 0x08;
    public static final int LABEL_FLAGS_FONT_NORMAL = 0x10;
    public static final int LABEL_FLAGS_FONT_MONO_SPACE = 0x20;
    public static final int LABEL_FLAGS_FOLLOW_KEY_LARGE_LETTER_RATIO = 0x40;
    public static final int LABEL_FLAGS_FOLLOW_KEY_LETTER_RATIO = 0x80;
    public static final int LABEL_FLAGS_FOLLOW_KEY_LABEL_RATIO = 0xC0;
    public static final int LABEL_FLAGS_FOLLOW_KEY_HINT_LABEL_RATIO = 0x100;
    private static final int LABEL_FLAGS_FOLLOW_KEY_TEXT_RATIO_MASK = 0x1C0;
    public static final int LABEL_FLAGS_HAS_POPUP_HINT = 0x200;
    public static final int LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT = 0x400;
    public static final int LABEL_FLAGS_HAS_HINT_LABEL = 0x800;
    public static final int LABEL_FLAGS_WITH_ICON_LEFT = 0x1000;
    public static final int LABEL_FLAGS_WITH_ICON_RIGHT = 0x2000;
    public static final int LABEL_FLAGS_WITH_ICON_ABOVE = 0x4000;
    public static final int LABEL_FLAGS_AUTO_X_SCALE = 0x8000;
    public static final int LABEL_FLAGS_PRESERVE_CASE = 0x10000;
    public static final int LABEL_FLAGS_SHIFTED_LETTER_ACTIVATED = 0x20000;
    public static final int LABEL_FLAGS_HIDE_LABEL = 0x40000;
    public static final int LABEL_FLAGS_DISABLE_HINT_LABEL = 0x40000000;

    // keyActionFlags
    public static final int ACTION_FLAGS_IS_REPEATABLE = 0x01;
    public static final int ACTION_FLAGS_NO_KEY_PREVIEW = 0x02;
    public static final int ACTION_FLAGS_ENABLE_LONG_PRESS = 0x04;
    public static final int ACTION_FLAGS_LONG_PRESS_ACTION = 0x08;
    public static final int ACTION_FLAGS_IS_SLIDE_TARGET = 0x10;
    public static final int ACTION_FLAGS_IGNORES_RELEASE = 0x20;
    public static final int ACTION_FLAGS_IS_GSPOT = 0x40;
    public static final int ACTION_FLAGS_GROUP_LEADER = 0x80;

    // backgroundType; also the type KeyboardView picks label colours by (2 dark, 3 action).
    public static final int BACKGROUND_TYPE_EMPTY = 0;
    public static final int BACKGROUND_TYPE_NORMAL = 1;
    public static final int BACKGROUND_TYPE_FUNCTIONAL = 2;
    public static final int BACKGROUND_TYPE_ACTION = 3;
    public static final int BACKGROUND_TYPE_STICKY_OFF = 4;
    public static final int BACKGROUND_TYPE_STICKY_ON = 5;
    public static final int BACKGROUND_TYPE_SPACEBAR = 6;

    // Flags written at the start of a more-keys list.
    private static final String MORE_KEYS_AUTO_COLUMN_ORDER = "!autoColumnOrder!";
    private static final String MORE_KEYS_FIXED_COLUMN_ORDER = "!fixedColumnOrder!";
    private static final String MORE_KEYS_HAS_LABELS = "!hasLabels!";
    private static final String MORE_KEYS_NEEDS_DIVIDERS = "!needsDividers!";
    private static final String MORE_KEYS_NEEDS_EXTRA_PADDING = "!needsExtraPadding!";
    private static final int MORE_KEYS_COLUMN_MASK = 0x000000ff;
    private static final int MORE_KEYS_FLAGS_FIXED_COLUMN_ORDER = 0x80000000;
    private static final int MORE_KEYS_FLAGS_HAS_LABELS = 0x40000000;
    private static final int MORE_KEYS_FLAGS_NEEDS_DIVIDERS = 0x20000000;
    private static final int MORE_KEYS_FLAGS_NEEDS_EXTRA_PADDING = 0x10000000;

    private static final int[] STATE_EMPTY = { android.R.attr.state_empty };
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    private static final int[] STATE_FUNCTIONAL = { android.R.attr.state_single };
    private static final int[] STATE_FUNCTIONAL_PRESSED = { android.R.attr.state_single, android.R.attr.state_pressed };
    private static final int[] STATE_ACTION = { android.R.attr.state_active };
    private static final int[] STATE_ACTION_PRESSED = { android.R.attr.state_active, android.R.attr.state_pressed };
    private static final int[] STATE_STICKY_OFF = { android.R.attr.state_checkable };
    private static final int[] STATE_STICKY_OFF_PRESSED = { android.R.attr.state_checkable, android.R.attr.state_pressed };
    private static final int[] STATE_STICKY_ON = { android.R.attr.state_checkable, android.R.attr.state_checked };
    private static final int[] STATE_STICKY_ON_PRESSED = { android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed };
    private static final int[] STATE_SWITCHED = { android.R.attr.state_selected };
    private static final int[] STATE_SWITCHED_PRESSED = { android.R.attr.state_selected, android.R.attr.state_pressed };

    /** Running number of the keys built since the last init(); SortComparator orders by it. */
    private static int sNextIndex;

    /** The code the key sends; mCode and keyCode hold the same value. */
    public int code;
    public int mCode;
    public int keyCode;
    /** Label shown on the key (null for an icon key). */
    public String label;
    /** Label shown while the keyboard is shifted. */
    public String shiftedLabel;
    /** Label in capitals (for the capital-letters setting). */
    public String upperCaseLabel;
    public String hintLabel;
    public String outputText;
    public MoreKeySpec[] moreKeys;
    public final int width;
    public final int height;
    public final Rect hitBox = new Rect();
    public final int index;
    /** The background type, which also picks the label colour. */
    public final int type;
    public final KeyVisualAttributes visualAttributes;
    public final int iconId;

    private final String baseLabel;
    private final int baseCode;
    private final String baseOutputText;
    private final int x;
    private final int y;
    private final int labelFlags;
    private final int actionFlags;
    private final int backgroundType;
    private final int moreKeysColumnAndFlags;
    private final int previewIconId;
    private final int keyTopLetterIconId;
    private final int group;
    private final int hashCode;

    private boolean pressed;
    private boolean enabled = true;
    private boolean voiceEnabled = true;
    private boolean shifted;
    private int drawOffset;

    /**
     * Starts a new numbering of keys.
     */
    public static void init() {
        sNextIndex = 0;
    }

    /**
     * A key of the more-suggestions pane. MoreSuggestions$MoreSuggestionsParam keeps its gaps in
     * leftPadding (horizontal) and rightPadding (vertical); its horizontalGap and verticalGap hold the pane's size.
     */
    public Key(final KeyboardParams params, final String label, final int iconId, final int code,
            final String outputText, final int x, final int y, final int width, final int height,
            final int labelFlags, final int backgroundType) {
        this(label, iconId, code, outputText, x, y, width, height, labelFlags, backgroundType,
                params.leftPadding, params.rightPadding);
    }

    /**
     * A key built in code, less the gaps around it.
     */
    private Key(final String label, final int iconId, final int code, final String outputText,
            final int x, final int y, final int width, final int height, final int labelFlags,
            final int backgroundType, final int horizontalGap, final int verticalGap) {
        this.width = width - horizontalGap;
        this.height = height - verticalGap;
        this.x = x + horizontalGap / 2;
        this.y = y;
        this.hitBox.set(x, y, x + width + 1, y + height);
        this.baseLabel = label;
        this.label = label;
        this.shiftedLabel = label;
        this.upperCaseLabel = label == null ? null : label.toUpperCase(Locale.getDefault());
        this.hintLabel = null;
        this.iconId = iconId;
        this.previewIconId = 0;
        this.keyTopLetterIconId = 0;
        this.baseCode = code;
        setCodeFields(code);
        this.baseOutputText = outputText;
        this.outputText = outputText;
        this.labelFlags = labelFlags;
        this.actionFlags = ACTION_FLAGS_NO_KEY_PREVIEW;
        this.backgroundType = backgroundType;
        this.type = backgroundType;
        this.moreKeys = null;
        this.moreKeysColumnAndFlags = 0;
        this.visualAttributes = null;
        this.group = 0;
        this.index = sNextIndex++;
        this.hashCode = computeHashCode(this);
    }

    /**
     * A key of a more-keys panel, made from one more-key spec.
     */
    public Key(final KeyboardParams params, final MoreKeySpec moreKeySpec, final int x, final int y,
            final int width, final int height, final int labelFlags) {
        this(params, moreKeySpec, x, y, width, height, labelFlags, BACKGROUND_TYPE_NORMAL);
    }

    public Key(final KeyboardParams params, final MoreKeySpec moreKeySpec, final int x, final int y,
            final int width, final int height, final int labelFlags, final int backgroundType) {
        this(moreKeySpec.label, moreKeySpec.iconId, moreKeySpec.code, moreKeySpec.outputText,
                x, y, width, height, labelFlags, backgroundType, params.horizontalGap, params.verticalGap);
    }

    /**
     * A key read from a &lt;Key&gt; (or &lt;Spacer&gt;) element; the row gives its place.
     */
    public Key(final Resources res, final KeyboardParams params, final KeyboardRow row,
            final XmlPullParser parser) throws XmlPullParserException {
        final float horizontalGap = isSpacer() ? 0 : params.horizontalGap;
        final int rowHeight = row.height;
        this.height = rowHeight - params.verticalGap;

        final TypedArray keyAttr = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        try {
            final KeyStylesSet.KeyStyle style = params.stylesSet.getKeyStyle(keyAttr, parser);
            final float keyXPos = row.getKeyX(keyAttr);
            final float keyWidth = row.getKeyWidth(keyAttr, keyXPos);
            final int keyYPos = row.getKeyY();

            // The visible key sits in the middle of its slot, half a gap in from each side.
            this.x = Math.round(keyXPos + horizontalGap / 2);
            this.y = keyYPos;
            this.width = Math.round(keyWidth - horizontalGap);
            this.hitBox.set(Math.round(keyXPos), keyYPos, Math.round(keyXPos + keyWidth) + 1, keyYPos + rowHeight);
            // The next key starts where this one ends.
            row.setXPos(keyXPos + keyWidth);

            this.backgroundType = style.getInt(keyAttr, R.styleable.Keyboard_Key_backgroundType,
                    row.getDefaultBackgroundType());
            this.type = style.getInt(keyAttr, R.styleable.Keyboard_Key_keyType, this.backgroundType);
            this.labelFlags = style.getFlags(keyAttr, R.styleable.Keyboard_Key_keyLabelFlags)
                    | row.getDefaultKeyLabelFlags();
            int actionFlags = style.getFlags(keyAttr, R.styleable.Keyboard_Key_keyActionFlags);
            this.group = style.getInt(keyAttr, R.styleable.Keyboard_Key_keyGroup, 0);

            final Locale locale = params.keyboardId != null ? params.keyboardId.locale : Locale.getDefault();
            final String keySpec = style.getString(keyAttr, R.styleable.Keyboard_Key_keyLabel);

            // Icon: from the spec ("!icon/name") or the keyIcon attribute.
            int icon = KeySpecParser.getIconId(keySpec);
            final String iconName = style.getString(keyAttr, R.styleable.Keyboard_Key_keyIcon);
            if (icon == 0 && iconName != null) {
                icon = KeyboardIconsSet.getIconId(iconName);
            }
            this.iconId = icon;
            final String previewIconName = style.getString(keyAttr, R.styleable.Keyboard_Key_keyIconPreview);
            this.previewIconId = previewIconName == null ? 0 : KeyboardIconsSet.getIconId(previewIconName);
            final String topLetterIconName = keyAttr.getString(R.styleable.Keyboard_Key_keyTopLetterIcon);
            this.keyTopLetterIconId = topLetterIconName == null ? 0 : KeyboardIconsSet.getIconId(topLetterIconName);

            // More keys: the layout's, then additional ones; flags at the start of the list.
            String[] moreKeySpecs = style.getStringArray(keyAttr, R.styleable.Keyboard_Key_moreKeys);
            final String[] additionalMoreKeys = style.getStringArray(keyAttr, R.styleable.Keyboard_Key_additionalMoreKeys);
            moreKeySpecs = insertAdditionalMoreKeys(moreKeySpecs, additionalMoreKeys);
            int moreKeysColumn = style.getInt(keyAttr, R.styleable.Keyboard_Key_maxMoreKeysColumn,
                    params.maxMoreKeysColumns > 0 ? params.maxMoreKeysColumns : 5);
            int moreKeysFlags = 0;
            if (moreKeySpecs != null) {
                final int fixed = getIntValue(moreKeySpecs, MORE_KEYS_FIXED_COLUMN_ORDER, -1);
                if (fixed > 0) {
                    moreKeysColumn = fixed;
                    moreKeysFlags |= MORE_KEYS_FLAGS_FIXED_COLUMN_ORDER;
                }
                final int auto = getIntValue(moreKeySpecs, MORE_KEYS_AUTO_COLUMN_ORDER, -1);
                if (auto > 0) {
                    moreKeysColumn = auto;
                }
                if (getBooleanValue(moreKeySpecs, MORE_KEYS_HAS_LABELS)) {
                    moreKeysFlags |= MORE_KEYS_FLAGS_HAS_LABELS;
                }
                if (getBooleanValue(moreKeySpecs, MORE_KEYS_NEEDS_DIVIDERS)) {
                    moreKeysFlags |= MORE_KEYS_FLAGS_NEEDS_DIVIDERS;
                }
                if (getBooleanValue(moreKeySpecs, MORE_KEYS_NEEDS_EXTRA_PADDING)) {
                    moreKeysFlags |= MORE_KEYS_FLAGS_NEEDS_EXTRA_PADDING;
                }
                moreKeySpecs = filterOutFlags(moreKeySpecs);
            }
            this.moreKeysColumnAndFlags = (moreKeysColumn & MORE_KEYS_COLUMN_MASK) | moreKeysFlags;
            if (moreKeySpecs != null && moreKeySpecs.length > 0 && params.moreKeysEnabled) {
                final String rawLabel = KeySpecParser.getLabel(keySpec);
                moreKeySpecs = params.moreKeysOrder.apply(rawLabel, moreKeySpecs);
                actionFlags |= ACTION_FLAGS_ENABLE_LONG_PRESS;
                this.moreKeys = new MoreKeySpec[moreKeySpecs.length];
                for (int i = 0; i < moreKeySpecs.length; i++) {
                    this.moreKeys[i] = new MoreKeySpec(moreKeySpecs[i], false, locale, params.codesSet);
                }
            } else {
                this.moreKeys = null;
            }
            this.actionFlags = actionFlags;

            // Label, code and output text.
            final String parsedLabel = KeySpecParser.getLabel(keySpec);
            this.baseLabel = parsedLabel;
            this.label = parsedLabel;
            final String hint = style.getString(keyAttr, R.styleable.Keyboard_Key_keyHintLabel);
            this.hintLabel = (labelFlags & LABEL_FLAGS_DISABLE_HINT_LABEL) != 0 ? null : hint;
            String output = style.getString(keyAttr, R.styleable.Keyboard_Key_keyOutputText);
            if (output == null) {
                output = keySpec == null ? null : KeySpecParser.getOutputText(keySpec);
            }
            final String codeSpec = style.getString(keyAttr, R.styleable.Keyboard_Key_code);
            int keyCode;
            if (codeSpec != null) {
                keyCode = KeySpecParser.parseCode(codeSpec, params.codesSet, CODE_UNSPECIFIED);
            } else if (output != null && output.codePointCount(0, output.length()) > 1) {
                keyCode = CODE_OUTPUT_TEXT;
            } else if (keySpec != null) {
                keyCode = KeySpecParser.getCode(keySpec, params.codesSet);
            } else {
                keyCode = CODE_UNSPECIFIED;
            }
            if (keyCode == CODE_UNSPECIFIED && output == null && parsedLabel != null
                    && parsedLabel.codePointCount(0, parsedLabel.length()) > 1) {
                // A label of several code points with no code types itself.
                output = parsedLabel;
                keyCode = CODE_OUTPUT_TEXT;
            }
            this.baseCode = keyCode;
            setCodeFields(keyCode);
            this.baseOutputText = output;
            this.outputText = output;

            final boolean preserveCase = (labelFlags & LABEL_FLAGS_PRESERVE_CASE) != 0;
            this.upperCaseLabel = parsedLabel == null ? null
                    : preserveCase ? parsedLabel : parsedLabel.toUpperCase(locale);
            this.shiftedLabel = upperCaseLabel;

            this.visualAttributes = KeyVisualAttributes.newInstance(keyAttr);
        } finally {
            keyAttr.recycle();
        }
        this.index = sNextIndex++;
        this.hashCode = computeHashCode(this);
    }

    /**
     * A spacer made in code (dividers).
     */
    protected Key(final KeyboardParams params, final int x, final int y, final int width, final int height) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.hitBox.set(x, y, x + width + 1, y + height);
        this.baseLabel = null;
        this.label = null;
        this.shiftedLabel = null;
        this.upperCaseLabel = null;
        this.hintLabel = null;
        this.iconId = 0;
        this.previewIconId = 0;
        this.keyTopLetterIconId = 0;
        this.baseCode = CODE_UNSPECIFIED;
        setCodeFields(CODE_UNSPECIFIED);
        this.baseOutputText = null;
        this.outputText = null;
        this.labelFlags = 0;
        this.actionFlags = ACTION_FLAGS_NO_KEY_PREVIEW;
        this.backgroundType = BACKGROUND_TYPE_EMPTY;
        this.type = BACKGROUND_TYPE_EMPTY;
        this.moreKeys = null;
        this.moreKeysColumnAndFlags = 0;
        this.visualAttributes = null;
        this.group = 0;
        this.index = sNextIndex++;
        this.hashCode = computeHashCode(this);
    }

    /**
     * An empty slot in a row: takes space, shows and sends nothing.
     */
    public static class Spacer extends Key {
        public Spacer(final Resources res, final KeyboardParams params, final KeyboardRow row,
                final XmlPullParser parser) throws XmlPullParserException {
            super(res, params, row, parser);
        }

        public Spacer(final KeyboardParams params, final int x, final int y, final int width, final int height) {
            super(params, x, y, width, height);
        }

        @Override
        boolean isSpacer() {
            return true;
        }
    }

    boolean isSpacer() {
        return false;
    }

    private void setCodeFields(final int newCode) {
        code = newCode;
        mCode = newCode;
        keyCode = newCode;
    }

    private static String[] insertAdditionalMoreKeys(final String[] moreKeys, final String[] additional) {
        if (additional == null) return moreKeys;
        if (moreKeys == null) return additional;
        final String[] all = Arrays.copyOf(moreKeys, moreKeys.length + additional.length);
        System.arraycopy(additional, 0, all, moreKeys.length, additional.length);
        return all;
    }

    private static int getIntValue(final String[] specs, final String flag, final int defaultValue) {
        for (final String spec : specs) {
            if (spec != null && spec.startsWith(flag)) {
                try {
                    return Integer.parseInt(spec.substring(flag.length()));
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    private static boolean getBooleanValue(final String[] specs, final String flag) {
        for (final String spec : specs) {
            if (flag.equals(spec)) return true;
        }
        return false;
    }

    private static String[] filterOutFlags(final String[] specs) {
        int n = 0;
        final String[] out = new String[specs.length];
        for (final String spec : specs) {
            if (spec == null || (spec.startsWith("!") && spec.endsWith("!") && spec.length() > 1)
                    || spec.startsWith(MORE_KEYS_FIXED_COLUMN_ORDER) || spec.startsWith(MORE_KEYS_AUTO_COLUMN_ORDER)) {
                continue;
            }
            out[n++] = spec;
        }
        return n == 0 ? null : Arrays.copyOf(out, n);
    }

    private static int computeHashCode(final Key key) {
        return Arrays.hashCode(new Object[] {
                key.x, key.y, key.width, key.height, key.baseCode, key.baseLabel, key.hintLabel,
                key.iconId, key.backgroundType, key.labelFlags, key.actionFlags,
                Arrays.hashCode(key.moreKeys), key.baseOutputText, key.getClass() });
    }

    private boolean equalsInternal(final Key o) {
        if (this == o) return true;
        return o.x == x && o.y == y && o.width == width && o.height == height
                && o.baseCode == baseCode && TextUtils.equals(o.baseLabel, baseLabel)
                && TextUtils.equals(o.hintLabel, hintLabel) && o.iconId == iconId
                && o.backgroundType == backgroundType && o.labelFlags == labelFlags
                && o.actionFlags == actionFlags && Arrays.equals(o.moreKeys, moreKeys)
                && TextUtils.equals(o.baseOutputText, baseOutputText) && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Key && equalsInternal((Key) o);
    }

    /**
     * Keys are ordered top to bottom, then left to right.
     */
    @Override
    public int compareTo(final Key o) {
        if (equalsInternal(o)) return 0;
        if (y != o.y) return y < o.y ? -1 : 1;
        if (x != o.x) return x < o.x ? -1 : 1;
        return hashCode > o.hashCode ? 1 : (hashCode < o.hashCode ? -1 : (index < o.index ? -1 : 1));
    }

    @Override
    public String toString() {
        return (label != null ? label : Keyboard.printableCode(code)) + " " + x + "," + y + " " + width + "x" + height;
    }

    // ----- Geometry

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLeft() {
        return x;
    }

    /** Left of the touch area. */
    public int getLeftEdge() {
        return hitBox.left;
    }

    public int getWidth() {
        return width;
    }

    public int getDrawX() {
        return x;
    }

    public int getDrawWidth() {
        return width;
    }

    /** Horizontal shift of the icon while the delete key animates. */
    public int getIconShiftX() {
        return drawOffset;
    }

    public void setDrawOffset(final int offset) {
        drawOffset = offset;
    }

    public void markAsLeftEdge(final KeyboardParams params) {
        hitBox.left = params.horizontalEdgesPadding;
    }

    public void markAsRightEdge(final KeyboardParams params) {
        hitBox.right = params.occupiedWidth - params.horizontalEdgesPadding;
    }

    public void markAsTopEdge(final KeyboardParams params) {
        hitBox.top = params.topPadding;
    }

    public void markAsBottomEdge(final KeyboardParams params) {
        hitBox.bottom = params.occupiedHeight + params.bottomPadding;
    }

    /**
     * Squared distance from the point to the nearest point of the key (0 inside it).
     */
    public int squaredDistanceToEdge(final int px, final int py) {
        final int left = x;
        final int right = left + width;
        final int top = y;
        final int bottom = top + height;
        final int edgeX = px < left ? left : (px > right ? right : px);
        final int edgeY = py < top ? top : (py > bottom ? bottom : py);
        final int dx = px - edgeX;
        final int dy = py - edgeY;
        return dx * dx + dy * dy;
    }

    public int squaredDistanceTo(final int px, final int py) {
        return squaredDistanceToEdge(px, py);
    }

    public int distanceTo(final int px, final int py) {
        return (int) Math.sqrt(squaredDistanceToEdge(px, py));
    }

    // ----- State

    public void onPressed() {
        pressed = true;
    }

    public void onReleased() {
        pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isEnabled() {
        return enabled && (code != CODE_SHORTCUT || voiceEnabled);
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The voice key (code -6) works only while voice input is available.
     */
    public void setVoiceEnabled(final boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    /**
     * Shows and sends the shifted (upper case) letter while the keyboard is shifted. Keys whose
     * label keeps its case, and keys that are not letters, do not change.
     */
    public void setShifted(final boolean shifted) {
        if (this.shifted == shifted || baseLabel == null || (labelFlags & LABEL_FLAGS_PRESERVE_CASE) != 0) {
            return;
        }
        if (!Character.isLetter(baseCode) && baseCode != CODE_OUTPUT_TEXT) {
            return;
        }
        this.shifted = shifted;
        label = shifted ? shiftedLabel : baseLabel;
        setCodeFields(shifted && Character.isLetter(baseCode) ? Character.toUpperCase(baseCode) : baseCode);
        if (baseOutputText != null) {
            outputText = shifted ? baseOutputText.toUpperCase(Locale.getDefault()) : baseOutputText;
        }
    }

    public int[] getCurrentDrawableState() {
        switch (backgroundType) {
        case BACKGROUND_TYPE_EMPTY:
            return STATE_EMPTY;
        case BACKGROUND_TYPE_FUNCTIONAL:
            return pressed ? STATE_FUNCTIONAL_PRESSED : STATE_FUNCTIONAL;
        case BACKGROUND_TYPE_ACTION:
            return pressed ? STATE_ACTION_PRESSED : STATE_ACTION;
        case BACKGROUND_TYPE_STICKY_OFF:
            return pressed ? STATE_STICKY_OFF_PRESSED : STATE_STICKY_OFF;
        case BACKGROUND_TYPE_STICKY_ON:
            return pressed ? STATE_STICKY_ON_PRESSED : STATE_STICKY_ON;
        default:
            return pressed ? STATE_PRESSED : STATE_NORMAL;
        }
    }

    public int[] getDefaultState() {
        return getCurrentDrawableState();
    }

    /**
     * The state of a key drawn pressed (or not) whatever the finger does.
     */
    public int[] getPressedState(final boolean isPressed) {
        return isPressed ? STATE_PRESSED : STATE_NORMAL;
    }

    /**
     * The state of a key with a long-press action while that action is (or is not) switched on.
     */
    public int[] getSwitchedState(final boolean switched) {
        if (switched) {
            return pressed ? STATE_SWITCHED_PRESSED : STATE_SWITCHED;
        }
        return getCurrentDrawableState();
    }

    // ----- Flags

    public boolean isAlignLeft() {
        return (labelFlags & LABEL_FLAGS_ALIGN_LEFT) != 0;
    }

    public boolean isAlignRight() {
        return (labelFlags & LABEL_FLAGS_ALIGN_RIGHT) != 0;
    }

    public boolean isAlignLeftOfCenter() {
        return (labelFlags & LABEL_FLAGS_ALIGN_LEFT_OF_CENTER) != 0;
    }

    public boolean hasPopupHint() {
        return (labelFlags & LABEL_FLAGS_HAS_POPUP_HINT) != 0 && moreKeys != null && moreKeys.length > 0;
    }

    public boolean hasShiftedLetterHint() {
        return (labelFlags & LABEL_FLAGS_HAS_SHIFTED_LETTER_HINT) != 0 && !TextUtils.isEmpty(hintLabel);
    }

    public boolean hasHintLabel() {
        return (labelFlags & LABEL_FLAGS_HAS_HINT_LABEL) != 0;
    }

    public boolean hasLabelWithIconLeft() {
        return (labelFlags & LABEL_FLAGS_WITH_ICON_LEFT) != 0;
    }

    public boolean hasLabelWithIconRight() {
        return (labelFlags & LABEL_FLAGS_WITH_ICON_RIGHT) != 0;
    }

    public boolean hasLabelWithIconAbove() {
        return (labelFlags & LABEL_FLAGS_WITH_ICON_ABOVE) != 0;
    }

    public boolean needsAutoXScale() {
        return (labelFlags & LABEL_FLAGS_AUTO_X_SCALE) != 0;
    }

    public boolean isShiftedLetterActivated() {
        return (labelFlags & LABEL_FLAGS_SHIFTED_LETTER_ACTIVATED) != 0 && !TextUtils.isEmpty(hintLabel);
    }

    public boolean isLabelVisible() {
        return (labelFlags & LABEL_FLAGS_HIDE_LABEL) == 0;
    }

    public boolean isRepeatable() {
        return (actionFlags & ACTION_FLAGS_IS_REPEATABLE) != 0;
    }

    public boolean noKeyPreview() {
        return (actionFlags & ACTION_FLAGS_NO_KEY_PREVIEW) != 0;
    }

    public boolean isPreviewDisabled() {
        return noKeyPreview() || isModifier() || code == CODE_SPACE || code == CODE_ENTER || code == CODE_DELETE;
    }

    /** Whether a long press does something (opens more keys or runs the key's action). */
    public boolean hasLongPress() {
        return (actionFlags & (ACTION_FLAGS_ENABLE_LONG_PRESS | ACTION_FLAGS_LONG_PRESS_ACTION)) != 0
                || (moreKeys != null && moreKeys.length > 0);
    }

    /** The key's long press runs an action rather than opening a more-keys panel. */
    public boolean hasLongPressAction() {
        return (actionFlags & ACTION_FLAGS_LONG_PRESS_ACTION) != 0;
    }

    public boolean isSlideTarget() {
        return (actionFlags & ACTION_FLAGS_IS_SLIDE_TARGET) != 0;
    }

    public boolean ignoresRelease() {
        return (actionFlags & ACTION_FLAGS_IGNORES_RELEASE) != 0;
    }

    public boolean isGSpotKey() {
        return (actionFlags & ACTION_FLAGS_IS_GSPOT) != 0;
    }

    public boolean isSticky() {
        return backgroundType == BACKGROUND_TYPE_STICKY_OFF || backgroundType == BACKGROUND_TYPE_STICKY_ON;
    }

    /** Shift and the mode switches change the keyboard rather than type. */
    public boolean isModifier() {
        return code == CODE_SHIFT || code == CODE_SWITCH_ALPHA_SYMBOL;
    }

    public boolean isModifierKey() {
        return isModifier();
    }

    public boolean hasOwnBackground() {
        return backgroundType != BACKGROUND_TYPE_NORMAL && backgroundType != BACKGROUND_TYPE_EMPTY;
    }

    public boolean isGroupKey() {
        return group != 0;
    }

    public int getGroup() {
        return group;
    }

    boolean isGroupLeader() {
        return (actionFlags & ACTION_FLAGS_GROUP_LEADER) != 0;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getLabel() {
        return label;
    }

    // ----- More keys

    public boolean isSingleMoreKey() {
        return moreKeys != null && moreKeys.length == 1;
    }

    public int getMoreKeysColumnCount() {
        final int column = moreKeysColumnAndFlags & MORE_KEYS_COLUMN_MASK;
        return column > 0 ? column : 5;
    }

    public boolean isFixedColumnOrderMoreKeys() {
        return (moreKeysColumnAndFlags & MORE_KEYS_FLAGS_FIXED_COLUMN_ORDER) != 0;
    }

    public boolean hasDividersInMoreKeys() {
        return (moreKeysColumnAndFlags & MORE_KEYS_FLAGS_NEEDS_DIVIDERS) != 0;
    }

    public boolean needsExtraMoreKeysPadding() {
        return (moreKeysColumnAndFlags & MORE_KEYS_FLAGS_NEEDS_EXTRA_PADDING) != 0;
    }

    /**
     * Label flags of this key's more keys: label size for more keys with labels, else letter size.
     */
    public int getMoreKeyLabelFlags() {
        return (moreKeysColumnAndFlags & MORE_KEYS_FLAGS_HAS_LABELS) != 0
                ? LABEL_FLAGS_FOLLOW_KEY_LABEL_RATIO : LABEL_FLAGS_FOLLOW_KEY_LETTER_RATIO;
    }

    // ----- Drawing

    public Typeface selectTypeface(final KeyDrawParams params) {
        switch (labelFlags & (LABEL_FLAGS_FONT_NORMAL | LABEL_FLAGS_FONT_MONO_SPACE)) {
        case LABEL_FLAGS_FONT_NORMAL:
            return Typeface.DEFAULT;
        case LABEL_FLAGS_FONT_MONO_SPACE:
            return Typeface.MONOSPACE;
        default:
            return params.typeface != null ? params.typeface : Typeface.DEFAULT;
        }
    }

    /**
     * Letter size for one-letter labels, label size for longer ones, unless the flags choose.
     */
    public int selectTextSize(final KeyDrawParams params) {
        switch (labelFlags & LABEL_FLAGS_FOLLOW_KEY_TEXT_RATIO_MASK) {
        case LABEL_FLAGS_FOLLOW_KEY_LETTER_RATIO:
            return params.letterSize;
        case LABEL_FLAGS_FOLLOW_KEY_LARGE_LETTER_RATIO:
            return params.largeLetterSize > 0 ? params.largeLetterSize : params.letterSize;
        case LABEL_FLAGS_FOLLOW_KEY_LABEL_RATIO:
            return params.labelSize;
        case LABEL_FLAGS_FOLLOW_KEY_HINT_LABEL_RATIO:
            return params.hintLabelSize;
        default:
            return label != null && label.codePointCount(0, label.length()) == 1
                    ? params.letterSize : params.labelSize;
        }
    }

    public float getTextSize(final KeyDrawParams params) {
        return selectTextSize(params);
    }

    public int selectTextColor(final KeyDrawParams params) {
        if (pressed && params.pressedTextColor != 0) {
            return params.pressedTextColor;
        }
        if (isShiftedLetterActivated()) {
            return params.inactivatedTextColor;
        }
        if (label != null && label.codePointCount(0, label.length()) == 1
                && Character.isLetter(label.codePointAt(0)) && params.alphabetTextColor != 0) {
            return params.alphabetTextColor;
        }
        return params.textColor;
    }

    public int selectHintTextColor(final KeyDrawParams params) {
        if (hasHintLabel()) {
            return params.hintLabelColor;
        }
        if (hasShiftedLetterHint()) {
            return isShiftedLetterActivated() ? params.shiftedLetterHintActivatedColor
                    : params.shiftedLetterHintInactivatedColor;
        }
        return params.hintLetterColor;
    }

    /**
     * The key's icon with the alpha applied, or null. The voice key shows its disabled icon while
     * voice input is off.
     */
    public Drawable getIcon(final Context context, final KeyboardIconsSet iconsSet, final int alpha) {
        int id = iconId;
        if (code == CODE_SHORTCUT && !voiceEnabled) {
            id = KeyboardIconsSet.getIconId("shortcut_key_disabled");
        }
        if (id == 0) {
            return null;
        }
        final Drawable icon = pressed ? iconsSet.getIconOrFallback(context, id) : iconsSet.getIcon(context, id);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        return icon;
    }

    public Drawable getIconDrawable(final Context context, final KeyboardIconsSet iconsSet, final int alpha) {
        return getIcon(context, iconsSet, alpha);
    }

    public Drawable getPreviewIcon(final Context context, final KeyboardIconsSet iconsSet) {
        if (previewIconId != 0) {
            return iconsSet.getIcon(context, previewIconId);
        }
        return iconId == 0 ? null : iconsSet.getIcon(context, iconId);
    }

    /**
     * The small icon drawn in the key's top corner, or null.
     */
    public Drawable getKeyTopLetterIcon(final Context context, final KeyboardIconsSet iconsSet) {
        return keyTopLetterIconId == 0 ? null : iconsSet.getIcon(context, keyTopLetterIconId);
    }
}
