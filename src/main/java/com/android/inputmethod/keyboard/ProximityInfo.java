/*
 * Builds a proximity grid over the keyboard and hands it, with per-key geometry, to a native
 * object. The constructor does all the work. It splits the keyboard into gridWidth by gridHeight
 * cells and lists, for each cell, the keys close enough to the cell's center. It packs those
 * lists, the keys' positions, sizes, codes and optional touch-correction sweet spots into flat
 * arrays and stores the returned native handle. getNearbyKeys answers lookups from the Java-side
 * lists, and finalize frees the native object.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Rect;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.internal.TouchPositionCorrection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProximityInfo {
    public static final int NOT_SET = 0;
    /** Keys kept per proximity-grid cell (the native side reads this many). */
    public static final int MAX_PROXIMITY_CHARS_SIZE = 16;
    private static final List<Key> EMPTY_LIST = Collections.emptyList();
    private final int cellCount;
    private final int cellHeight;
    private final List<Key>[] cells;
    private final int cellWidth;
    private final int gridHeight;
    private final int gridWidth;
    private final String locale;
    /**
     * Handle to the native proximity data. It is 0 while none exists or after it has been
     * released.
     */
    private long nativePointer;
    private final int keyboardWidth;
    private final int keyboardHeight;
    private final int keyWidth;
    private final int keyHeight;
    private final List<Key> keys;

    public final long getNativePointer() {
        return this.nativePointer;
    }

    private static native void releaseProximityInfoNative(long j);

    private static native long setProximityInfoNative(String localeStr, int displayWidth, int displayHeight, int gridWidth, int gridHeight, int mostCommonKeyWidth, int mostCommonKeyHeight, int[] proximityGridNeighbors, int keyCount, int[] keyXCoordinates, int[] keyYCoordinates, int[] keyWidths, int[] keyHeights, int[] keyCharCodes, float[] sweetSpotCenterXs, float[] sweetSpotCenterYs, float[] sweetSpotRadii);

    /**
     * Maps a point to its cell by integer division, row-major. With cellWidth 34, cellHeight 40
     * and gridWidth 32, point (100, 50) gives 1 * 32 + 2 = 34. Points outside the keyboard get the
     * shared empty list, which also covers a zero-sized keyboard whose cells were never filled.
     */
    public final List<Key> getNearbyKeys(int x, int y) {
        List<Key> result = EMPTY_LIST;
        List<Key>[] cellList = this.cells;
        if (cellList == null || x < 0 || x >= this.keyboardWidth || y < 0 || y >= this.keyboardHeight) {
            return result;
        }
        int index = ((y / this.cellHeight) * this.gridWidth) + (x / this.cellWidth);
        return index < this.cellCount ? cellList[index] : result;
    }

    /**
     * Frees the native object at most once. The pointer is zeroed after release, so a repeated
     * call skips it, and super.finalize runs even if the release throws.
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            if (this.nativePointer != 0) {
                releaseProximityInfoNative(this.nativePointer);
                this.nativePointer = 0L;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * gridWidth and gridHeight must be positive, because both divide the keyboard size below.
     */
    ProximityInfo(String locale, int gridWidth, int gridHeight, int minWidth, int height, int keyWidth, int keyHeight, List<Key> keys, TouchPositionCorrection tpc, int proximityThreshold) {
        if (TextUtils.isEmpty(locale)) {
            this.locale = "";
        } else {
            this.locale = locale;
        }
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cellCount = gridWidth * gridHeight;
        // Cell sizes round up so the grid covers the whole keyboard. A width of 1080 over 32
        // columns gives (1080 + 31) / 32 = 34, and 32 * 34 = 1088 reaches past the last column.
        this.cellWidth = ((minWidth + gridWidth) - 1) / gridWidth;
        this.cellHeight = ((height + gridHeight) - 1) / gridHeight;
        this.keyboardWidth = minWidth;
        this.keyboardHeight = height;
        this.keyHeight = keyHeight;
        this.keyWidth = keyWidth;
        this.keys = keys;
        this.cells = new List[this.cellCount];
        if (proximityThreshold <= 0) {
            proximityThreshold = 94;
        }
        // With a zero width or height nothing is computed: the cell entries stay null and
        // nativePointer stays 0.
        if (minWidth != 0 && height != 0) {
            int maxKeyCount = keys.size();
            int threshold = proximityThreshold * proximityThreshold;
            int maxXValue = (gridWidth * this.cellWidth) - 1;
            int maxYValue = (gridHeight * this.cellHeight) - 1;
            // Scratch storage with maxKeyCount slots per cell. A key visits any cell at most once,
            // so no cell gets more entries than there are keys; cellKeyCount tracks the slots
            // used.
            Key[] allCells = new Key[this.cellCount * maxKeyCount];
            int[] cellKeyCount = new int[this.cellCount];
            int halfCellWidth = this.cellWidth / 2;
            int halfCellHeight = this.cellHeight / 2;
            for (Key k : keys) {
                if (!(k instanceof Key.Spacer)) {
                    int keyLeft = k.getX();
                    int keyTop = k.getY();
                    // Snap the search area to the centers of the grid cells it touches
                    int row = keyTop - proximityThreshold;
                    int yStart = Math.max(halfCellHeight, (row - (row % this.cellHeight)) + halfCellHeight + (row % this.cellHeight > halfCellHeight ? this.cellHeight : 0));
                    // The area ends at the key's far edge plus the threshold. It is clamped to the
                    // last coordinate the grid covers, so the cell index stays inside the grid.
                    int yEnd = Math.min(maxYValue, k.height + keyTop + proximityThreshold);
                    int col = keyLeft - proximityThreshold;
                    // Picks the first cell center at or after col. With cellWidth 10, col 23 gives
                    // 20 + 5 = 25, while col 27 gives 20 + 5 + 10 = 35 because 25 lies before it.
                    // A negative col ends up clamped to the first center.
                    int xStart = Math.max(halfCellWidth, col - (col % this.cellWidth) + halfCellWidth + (col % this.cellWidth > halfCellWidth ? this.cellWidth : 0));
                    int xEnd = Math.min(maxXValue, k.width + keyLeft + proximityThreshold);
                    // startingIndex is the first cell of the current row and moves one row per y
                    // step. index moves one cell per x step, so it always names the cell centered
                    // at (x, y).
                    int startingIndex = (yStart / this.cellHeight) * gridWidth;
                    for (int y = yStart; y <= yEnd; y += this.cellHeight) {
                        int index = (xStart / this.cellWidth) + startingIndex;
                        for (int x = xStart; x <= xEnd; x += this.cellWidth) {
                            // Both sides are squared, so no square root is needed. The key joins
                            // this cell when squaredDistanceToEdge of the center is below
                            // proximityThreshold squared.
                            if (k.squaredDistanceToEdge(x, y) < threshold) {
                                int count = cellKeyCount[index];
                                allCells[(index * maxKeyCount) + count] = k;
                                cellKeyCount[index] = count + 1;
                            }
                            index++;
                        }
                        startingIndex += gridWidth;
                    }
                }
            }
            // Copies each cell's used slots, in key-list order, into its own unmodifiable list.
            for (int i = 0; i < this.cellCount; i++) {
                int start = i * maxKeyCount;
                int end = start + cellKeyCount[i];
                ArrayList<Key> cellKeys = new ArrayList<>(end - start);
                cellKeys.addAll(Arrays.asList(allCells).subList(start, end));
                this.cells[i] = Collections.unmodifiableList(cellKeys);
            }
            // Flat table for native code with 16 slots per cell, matching
            // MAX_PROXIMITY_CHARS_SIZE. Only codes of 32 or more are written, packed from the
            // front of each cell's slots, and the rest stay -1.
            int[] proximityGrid = new int[this.cellCount * 16];
            Arrays.fill(proximityGrid, -1);
            for (int cellIndex = 0; cellIndex < this.cellCount; cellIndex++) {
                List<Key> gridNeighbors = this.cells[cellIndex];
                int gridSize = gridNeighbors.size();
                int proximityIndex = cellIndex * 16;
                for (int j = 0; j < gridSize; j++) {
                    int code = gridNeighbors.get(j).code;
                    if (code >= 32) {
                        proximityGrid[proximityIndex] = code;
                        proximityIndex++;
                    }
                }
            }
            List<Key> keyList = this.keys;
            // The filter of code 32 or more is the same one used for the grid and the sweet spots,
            // so every exported array lines up by index.
            int keyCount = 0;
            for (Key key : keyList) {
                if (key.code >= 32) {
                    keyCount++;
                }
            }
            // Parallel arrays of length keyCount, in key-list order.
            int[] keyXCoordinates = new int[keyCount];
            int[] keyYCoordinates = new int[keyCount];
            int[] keyWidths = new int[keyCount];
            int[] keyHeights = new int[keyCount];
            int[] keyCharCodes = new int[keyCount];
            int keyIndex = 0;
            for (int i = 0; i < keyList.size(); i++) {
                Key key = keyList.get(i);
                if (key.code >= 32) {
                    keyXCoordinates[keyIndex] = key.getX();
                    keyYCoordinates[keyIndex] = key.getY();
                    keyWidths[keyIndex] = key.width;
                    keyHeights[keyIndex] = key.height;
                    keyCharCodes[keyIndex] = key.code;
                    keyIndex++;
                }
            }
            float[] sweetSpotCenterXs = null;
            float[] sweetSpotCenterYs = null;
            float[] sweetSpotRadii = null;
            // Sweet spots are built only with a valid correction table; otherwise all three arrays
            // go to native code as null.
            if (tpc != null && tpc.isValid()) {
                sweetSpotCenterXs = new float[keyCount];
                sweetSpotCenterYs = new float[keyCount];
                sweetSpotRadii = new float[keyCount];
                int rows = tpc.getCount();
                // The default radius is 15% of the common key diagonal: keys of 100 by 150 give
                // about 180.3 * 0.15 = 27.0.
                float touchPositionCorrectionRadius = (float) Math.hypot(this.keyWidth, this.keyHeight);
                int sweetSpotIndex = 0;
                for (int i = 0; i < keyList.size(); i++) {
                    Key key = keyList.get(i);
                    if (key.code >= 32) {
                        Rect hitBox = key.hitBox;
                        sweetSpotCenterXs[sweetSpotIndex] = hitBox.exactCenterX();
                        sweetSpotCenterYs[sweetSpotIndex] = hitBox.exactCenterY();
                        sweetSpotRadii[sweetSpotIndex] = touchPositionCorrectionRadius * 0.15f;
                        // The correction row is the hit box's top divided by the common key
                        // height; with height 150, a top of 300 gives row 2. Rows past the table
                        // keep the defaults. Rows within it shift the center vertically by
                        // getY(row) times the hit-box height and scale the radius from the hit
                        // box's own diagonal.
                        int row = hitBox.top / this.keyHeight;
                        if (row < rows) {
                            int hitBoxWidth = hitBox.width();
                            int hitBoxHeight = hitBox.height();
                            float keyHypotenuse = (float) Math.hypot(hitBoxWidth, hitBoxHeight);
                            sweetSpotCenterXs[sweetSpotIndex] = sweetSpotCenterXs[sweetSpotIndex] + (hitBoxWidth * 0.0f);
                            sweetSpotCenterYs[sweetSpotIndex] = sweetSpotCenterYs[sweetSpotIndex] + (tpc.getY(row) * hitBoxHeight);
                            sweetSpotRadii[sweetSpotIndex] = keyHypotenuse * tpc.getRadius(row);
                        }
                        sweetSpotIndex++;
                    }
                }
            }
            // The handle is kept until finalize releases it, and getNativePointer returns it to
            // callers.
            this.nativePointer = setProximityInfoNative(this.locale, this.keyboardWidth, this.keyboardHeight, this.gridWidth, this.gridHeight, this.keyWidth, this.keyHeight, proximityGrid, keyCount, keyXCoordinates, keyYCoordinates, keyWidths, keyHeights, keyCharCodes, sweetSpotCenterXs, sweetSpotCenterYs, sweetSpotRadii);
        }
    }
}
