/*
 * Rebuilds a ThemePackInfo from a Parcel by reading the pack id, label and item count, then that
 * many items, in the order ThemePackInfo.writeToParcel writes them.
 */
package com.quadeno.labankey.themestore;

import android.os.Parcel;
import android.os.Parcelable;

class ThemePackInfoCreator implements Parcelable.Creator<ThemePackInfo> {
    @Override
    public ThemePackInfo createFromParcel(Parcel source) {
        ThemePackInfo pack = new ThemePackInfo();
        pack.id = source.readLong();
        pack.label = source.readString();
        final int size = source.readInt();
        for (int i = 0; i < size; ++i) {
            pack.items.add(ThemePackInfo.ThemePackItem.readFromParcel(source));
        }
        return pack;
    }

    @Override
    public ThemePackInfo[] newArray(int size) {
        return new ThemePackInfo[size];
    }
}
