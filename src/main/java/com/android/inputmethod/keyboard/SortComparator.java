package com.android.inputmethod.keyboard;

import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.themestore.ThemeInfo;

import java.io.File;
import java.util.Comparator;

/**
 * Raw comparator whose sort key picks the element type; other types throw ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int sortKey;

    public SortComparator(int key) {
        this.sortKey = key;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.sortKey) {
            case 0:
                // Keys ascend by index in case 0 and by code in case 1.
                return ((Key) obj).index - ((Key) obj2).index;
            case 1:
                return ((Key) obj).code - ((Key) obj2).code;
            case 2:
                return ((Double) obj).compareTo((Double) obj2);
            case 3:
                // Report files by name, newest session name first.
                return ((File) obj2).getName().compareTo(((File) obj).getName());
            case 4:
                // Report files by name, oldest first.
                return ((File) obj).getName().compareTo(((File) obj2).getName());
            case 5:
                Achievement achievement = (Achievement) obj;
                Achievement achievement2 = (Achievement) obj2;
                return achievement.getReward() - achievement2.getReward();
            case 6:
                // Arguments are swapped, so cases 6 to 8 sort newest or most downloaded first.
                return Long.compare(((ThemeInfo) obj2).lastModified, ((ThemeInfo) obj).lastModified);
            case 7:
                return Long.compare(((ThemeInfo) obj2).downloadCount, ((ThemeInfo) obj).downloadCount);
            case 8:
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            // Falls back to the same order as case 6.
            default:
                return Long.compare(((ThemeInfo) obj2).lastModified, ((ThemeInfo) obj).lastModified);
        }
    }
}
