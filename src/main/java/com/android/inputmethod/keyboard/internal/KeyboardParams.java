/*
 * Holds the settings, measurements and collected keys for one keyboard as it is built. addKey
 * canonicalizes each key through the optional cache and records it in the sorted key set and in
 * the shift and repeatable lists. It also counts the key pitches to track the most common
 * horizontal and vertical pitch. reset clears the keys and these counters but leaves the dimension
 * fields untouched.
 */
package com.android.inputmethod.keyboard.internal;

import android.util.SparseIntArray;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardId;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This class contains all keyboard settings and runtime status.
 */
public class KeyboardParams {
    /**
     * A TreeSet, so keys are kept in the order defined by Key's own comparison, and a key that
     * compares equal to one already present is not added again.
     */
    public final TreeSet<Key> keys = new TreeSet<>();
    public final ArrayList<Key> shiftKeys = new ArrayList<>();
    public final ArrayList<Key> repeatableKeys = new ArrayList<>();
    public KeysCache keysCache;
    public final KeyboardIconsSet iconsSet = new KeyboardIconsSet();
    /**
     * A shared singleton, so a locale set through one KeyboardParams changes the codes seen by
     * every other.
     */
    public final KeyboardCodesSet codesSet = KeyboardCodesSet.getInstance();
    public final KeyboardTextsSet textsSet = new KeyboardTextsSet();
    /**
     * Declared after textsSet, so the styles set is built with the already-created texts set.
     */
    public final KeyStylesSet stylesSet = new KeyStylesSet(textsSet);

    public boolean isCompact;
    public int rightPadding, leftPadding;
    public int topPadding, bottomPadding;
    public int verticalGap, horizontalGap;

    public int rowHeight, keyboardHeight, keyboardWidth;
    public int maxKeysInRow;
    public int maxKeysInColumn;
    public int maxKeyX, minKeyX, minKeyY;
    public int rowCount, columnCount;

    public boolean hasSpacerKeys;
    /**
     * The most frequent key width plus horizontal gap among non-spacer keys; mostCommonY is the
     * same for height plus vertical gap.
     */
    public int mostCommonX = 0;
    public int mostCommonY = 0;

    public KeyboardId keyboardId;
    public KeyVisualAttributes keyVisualAttributes;

    public final TouchPositionCorrection touchPositionCorrection =
            new TouchPositionCorrection();

    /** Size of the whole keyboard, paddings included. */
    public int occupiedHeight, occupiedWidth;
    /** Height and width left for the rows and keys. */
    public int baseHeight, baseWidth;
    public int defaultKeyWidth, defaultRowHeight;
    public int horizontalEdgesPadding;
    /** Width kept free beside the keys (e.g. for a side panel). */
    public int reservedWidth;
    /** Cells of the proximity grid. */
    public int gridWidth, gridHeight;
    public boolean proximityCorrectionEnabled;
    public int keyboardMode;
    public int maxMoreKeysColumns;
    public boolean moreKeysEnabled = true;
    public final MoreKeysOrder moreKeysOrder = new MoreKeysOrder();
    public int moreKeysTemplate;
    /** Distance in pixels within which keys are neighbours for proximity correction. */
    public int keyHitThreshold;

    public final void onAddKey(final Key key) {
        addKey(key);
    }

    /**
     * Only the key collections and pitch statistics are cleared; padding, size and mode fields
     * keep their values.
     */
    protected final void reset() {
        keys.clear();
        shiftKeys.clear();
        repeatableKeys.clear();

        mostCommonX = 0;
        maxXCount = 0;
        xCounts.clear();
        maxYCount = 0;
        mostCommonY = 0;
        yCounts.clear();
    }

    /**
     * Reads horizontalGap and verticalGap on every call, so they must be set before keys are
     * added.
     */
    public final void addKey(Key key) {
        if (keysCache != null)
            key = keysCache.canonicalKey(key);

        // Zero-width spacers are left out of keys and of the pitch counts but still go through the
        // shift and repeatable checks below.
        boolean spacerKey = key instanceof Key.Spacer && key.width == 0;
        if (!spacerKey) {
            keys.add(key);

            int centerX = key.width + this.horizontalGap;
            int count;

            if (xCounts.indexOfKey(centerX) >= 0) {
                count = xCounts.get(centerX);
            } else {
                count = 0;
            }

            ++count;
            xCounts.put(centerX, count);

            // Strictly greater, so on a tie the pitch that reached the count first stays most
            // common. Example: widths 100, 100 and 150 with gap 10 give counts 110:2 and 160:1, so
            // mostCommonX is 110.
            if (count > maxXCount) {
                maxXCount = count;
                mostCommonX = centerX;
            }

            int centerY = key.height + this.verticalGap;

            if (yCounts.indexOfKey(centerY) >= 0) {
                count = yCounts.get(centerY);
            } else {
                count = 0;
            }

            ++count;
            yCounts.put(centerY, count);

            if (count > maxYCount) {
                maxYCount = count;
                mostCommonY = centerY;
            }
        }

        // -1 is the shift key code
        if (key.code == Key.CODE_SHIFT)
            shiftKeys.add(key);

        if (key.isRepeatable())
            repeatableKeys.add(key);
    }

    /**
     * Highest count seen so far for any pitch, compared against in addKey to decide when
     * mostCommonX or mostCommonY changes.
     */
    private int maxXCount = 0;
    private int maxYCount = 0;

    /**
     * Number of keys seen for each pitch, keyed by width plus gap (xCounts) and height plus gap
     * (yCounts).
     */
    private final SparseIntArray xCounts = new SparseIntArray();
    private final SparseIntArray yCounts = new SparseIntArray();
}
