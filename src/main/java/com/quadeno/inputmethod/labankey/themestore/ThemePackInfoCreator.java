/*
 * Rebuilds a ThemePackInfo from a Parcel by reading the id, the label, an item count and then that
 * many items, in the same order writeToParcel uses. newArray supplies typed arrays.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemePackInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        ThemePackInfo pack = new ThemePackInfo();
        pack.id = in.readLong();
        pack.label = in.readString();

        int numItems = in.readInt();
        // A count of zero or less reads no items.
        while (numItems > 0) {
            pack.items.add(ThemePackInfo.ThemePackItem.fromParcel(in));
            --numItems;
        }
        return pack;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ThemePackInfo[size];
    }
}
