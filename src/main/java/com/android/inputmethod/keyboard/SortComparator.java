/*
 * A single Comparator whose sortKey, fixed at construction, picks both the element type and the
 * order. Comparing elements of any other type throws ClassCastException. Keys 0, 1 and 5 sort
 * ascending by key index, key code and achievement reward. Key 2 uses the natural order of Double,
 * and keys 3 and 4 sort files by name.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.themestore.ThemeInfo;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int sortKey;

    public SortComparator(int key) {
        this.sortKey = key;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.sortKey) {
            case 0:
                return ((Key) first).index - ((Key) second).index;
            case 1:
                return ((Key) first).code - ((Key) second).code;
            case 2:
                return ((Double) first).compareTo((Double) second);
            case 3:
                // Report files by name, newest session name first.
                return ((File) second).getName().compareTo(((File) first).getName());
            case 4:
                // Report files by name, oldest first.
                return ((File) first).getName().compareTo(((File) second).getName());
            case 5:
                Achievement firstAchievement = (Achievement) first;
                Achievement secondAchievement = (Achievement) second;
                return firstAchievement.getReward() - secondAchievement.getReward();
            case 6:
                // The arguments are swapped, so the most recently modified themes come first. Keys
                // 7 and 8 reverse the same way for download count and file modification time, and
                // any other key falls back to this order.
                return Long.compare(((ThemeInfo) second).lastModified, ((ThemeInfo) first).lastModified);
            case 7:
                return Long.compare(((ThemeInfo) second).downloadCount, ((ThemeInfo) first).downloadCount);
            case 8:
                return Long.compare(((File) second).lastModified(), ((File) first).lastModified());
            default:
                return Long.compare(((ThemeInfo) second).lastModified, ((ThemeInfo) first).lastModified);
        }
    }
}
