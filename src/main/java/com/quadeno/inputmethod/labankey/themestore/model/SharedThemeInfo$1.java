/*
 * Rebuilds a SharedThemeInfo from an Android Parcel by reading twelve values in a fixed sequence,
 * and gives the Parcelable framework arrays of the right type.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SharedThemeInfo$1
        implements Parcelable.Creator<SharedThemeInfo>
{
    @Override
    public final SharedThemeInfo createFromParcel(Parcel parcel)
    {
        SharedThemeInfo info = new SharedThemeInfo();
        // The sequence differs from LabanThemeInfo's, so it must match the order this type is
        // written in, not the other creator's.
        info.themeId = parcel.readString();
        info.setPreviewUrl(parcel.readString());
        info.title = parcel.readString();
        info.ownerName = parcel.readString();
        info.ownerId = parcel.readString();
        info.installCount = parcel.readInt();
        info.sharedTime = parcel.readLong();
        info.likeCount = parcel.readInt();
        info.version = parcel.readInt();
        info.setAuthor(parcel.readString());
        info.lastUpdated = parcel.readLong();
        info.fileName = parcel.readString();
        return info;
    }

    @Override
    public final SharedThemeInfo[] newArray(int size)
    {
        return new SharedThemeInfo[size];
    }
}
