package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.SparseArray;

import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.keyboard.internal.KeyboardParams;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A built keyboard: its keys and sizes, made by a KeyboardBuilder from a layout.
 * <p>
 * Several names of the same value are kept because callers use them: id, mId and keyboardId;
 * occupiedHeight and mOccupiedHeight; and so on.
 */
public class Keyboard {
    public final KeyboardId id;
    public final KeyboardId mId;
    public final KeyboardId keyboardId;

    /** Size of the keyboard, paddings included. */
    public final int occupiedHeight;
    public final int occupiedWidth;
    public final int mOccupiedHeight;
    public final int mOccupiedWidth;
    public final int height;
    public final int width;
    /** Height left for the rows. */
    public final int baseHeight;
    public final int topPadding;
    public final int mTopPadding;
    public final int bottomPadding;
    public final int verticalGap;
    public final int mVerticalGap;
    public final int horizontalGap;
    public final int mHorizontalGap;
    /** Most common key size, gaps included. */
    public final int mostCommonKeyHeight;
    public final int mostCommonKeyWidth;
    public final int mMostCommonKeyHeight;
    public final int mMostCommonKeyWidth;
    /** Default key size of the layout. */
    public final int keyHeight;
    public final int keyWidth;
    /** Layout of the more-keys panels opened from this keyboard. */
    public final int moreKeysTemplate;
    public final int template;
    public final KeyboardIconsSet iconsSet;
    public final KeyVisualAttributes keyVisualAttributes;
    public final KeyVisualAttributes visualAttributes;
    public final KeyTheme keyTheme;
    /** Height the input view adds above the keys (the number row of a compact layout). */
    public final int extraOffset;
    /** Keys of a key group, pressed together. */
    public final List<Key> groupKeys;
    /** Keys pressed together with the shift key (the other shift keys). */
    public final List<Key> pairedKeys;

    private final Key[] keys;
    private final SparseArray<Key> keyCache = new SparseArray<>();
    private final KeyboardParams params;
    private ProximityInfo proximityInfo;
    private boolean shifted;

    /**
     * Applies an external theme to what the keyboard draws with (its icons).
     */
    public final class KeyTheme {
        public void applyTo(final Context context, final ExternalKeyboardTheme theme) {
            iconsSet.applyTheme(context, theme);
        }
    }

    public Keyboard(final KeyboardParams params) {
        this.params = params;
        id = mId = keyboardId = params.keyboardId;
        occupiedHeight = mOccupiedHeight = height = params.occupiedHeight;
        occupiedWidth = mOccupiedWidth = width = params.occupiedWidth;
        baseHeight = params.baseHeight;
        topPadding = mTopPadding = params.topPadding;
        bottomPadding = params.bottomPadding;
        verticalGap = mVerticalGap = params.verticalGap;
        horizontalGap = mHorizontalGap = params.horizontalGap;
        // KeyboardParams counts key widths (gap included) in mostCommonX, heights in mostCommonY.
        mostCommonKeyHeight = mMostCommonKeyHeight = params.mostCommonY;
        mostCommonKeyWidth = mMostCommonKeyWidth = params.mostCommonX;
        keyHeight = params.defaultRowHeight > 0 ? params.defaultRowHeight : params.mostCommonY;
        keyWidth = params.defaultKeyWidth > 0 ? params.defaultKeyWidth : params.mostCommonX;
        moreKeysTemplate = template = params.moreKeysTemplate;
        iconsSet = params.iconsSet;
        keyVisualAttributes = visualAttributes = params.keyVisualAttributes;
        keyTheme = new KeyTheme();
        extraOffset = 0;

        keys = params.keys.toArray(new Key[0]);
        final ArrayList<Key> group = new ArrayList<>();
        for (final Key key : keys) {
            if (key.isGroupKey()) {
                group.add(key);
            }
        }
        groupKeys = Collections.unmodifiableList(group);
        pairedKeys = Collections.unmodifiableList(new ArrayList<>(params.shiftKeys));
    }

    public Key[] getKeys() {
        return keys;
    }

    /**
     * The keys a touch at (x, y) may hit: all keys; KeyDetector picks the one whose box holds
     * the point.
     */
    public Key[] getNearestKeys(final int x, final int y) {
        return keys;
    }

    /**
     * The first key that sends code, or null. Unknown codes are remembered as null too.
     */
    public Key getKey(final int code) {
        if (code == Key.CODE_UNSPECIFIED) {
            return null;
        }
        synchronized (keyCache) {
            final int index = keyCache.indexOfKey(code);
            if (index >= 0) {
                return keyCache.valueAt(index);
            }
            for (final Key key : keys) {
                if (key.code == code) {
                    keyCache.put(code, key);
                    return key;
                }
            }
            keyCache.put(code, null);
            return null;
        }
    }

    /**
     * The key whose label is the character c (or that sends it), or null.
     */
    public Key findKeyByLabel(final int c) {
        final String text = new String(Character.toChars(c));
        for (final Key key : keys) {
            if (text.equals(key.label) || key.code == c) {
                return key;
            }
        }
        return null;
    }

    /**
     * The key that stands for the whole group, or null.
     */
    public Key getGroupKey(final int group) {
        for (final Key key : groupKeys) {
            if (key.getGroup() == group && key.isGroupLeader()) {
                return key;
            }
        }
        return null;
    }

    public boolean hasKey(final Key aKey) {
        for (final Key key : keys) {
            if (key == aKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows and sends the letters of an alphabet keyboard shifted (or not).
     */
    public void setShifted(final boolean shifted) {
        if (this.shifted == shifted) {
            return;
        }
        this.shifted = shifted;
        for (final Key key : keys) {
            key.setShifted(shifted);
        }
        synchronized (keyCache) {
            keyCache.clear();
        }
    }

    public boolean isShifted() {
        return shifted;
    }

    /**
     * Key positions for the dictionary's proximity correction; made on first use.
     */
    public ProximityInfo getProximityInfo() {
        if (proximityInfo == null) {
            final ArrayList<Key> keyList = new ArrayList<>();
            Collections.addAll(keyList, keys);
            proximityInfo = new ProximityInfo(mId == null ? "" : mId.locale.toString(),
                    params.gridWidth > 0 ? params.gridWidth : 32, params.gridHeight > 0 ? params.gridHeight : 16,
                    occupiedWidth, occupiedHeight, mostCommonKeyWidth, mostCommonKeyHeight, keyList,
                    params.proximityCorrectionEnabled ? params.touchPositionCorrection : null, params.keyHitThreshold);
        }
        return proximityInfo;
    }

    /**
     * A readable name of a key code, for logs.
     */
    public static String printableCode(final int code) {
        switch (code) {
        case Key.CODE_SHIFT: return "shift";
        case Key.CODE_SWITCH_ALPHA_SYMBOL: return "symbol";
        case Key.CODE_OUTPUT_TEXT: return "text";
        case Key.CODE_DELETE: return "delete";
        case Key.CODE_SETTINGS: return "settings";
        case Key.CODE_SHORTCUT: return "shortcut";
        case Key.CODE_LANGUAGE_SWITCH: return "languageSwitch";
        case Key.CODE_EMOJI: return "emoji";
        case Key.CODE_UNSPECIFIED: return "unspec";
        case '\t': return "tab";
        case '\n': return "enter";
        case ' ': return "space";
        default:
            if (code < 0) return "code(" + code + ")";
            if (code < 0x100) return String.format("'%c'", code);
            return String.format("U+%04X", code);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(mId);
    }

    public boolean hasKeyCode(final int code) {
        return getKey(code) != null;
    }

    /**
     * The name a key code has in the layout files (e.g. "enter", "actionEnter", "space"), or the
     * character it types.
     */
    public static String getKeyName(final int code) {
        switch (code) {
        case '\n': return "enter";
        case -7: return "actionEnter";
        case -8: return "actionNext";
        case -9: return "actionPrevious";
        case ' ': return "space";
        case '\t': return "tab";
        case Key.CODE_DELETE: return "delete";
        case Key.CODE_SHIFT: return "shift";
        case Key.CODE_SWITCH_ALPHA_SYMBOL: return "switchAlphaSymbol";
        case Key.CODE_SETTINGS: return "settings";
        case Key.CODE_SHORTCUT: return "shortcut";
        case Key.CODE_LANGUAGE_SWITCH: return "languageSwitch";
        case Key.CODE_EMOJI: return "emoji";
        default:
            return code > 0 ? new String(Character.toChars(code)) : printableCode(code);
        }
    }
}
