/*
 * Rebuilds a LabanThemeInfo from an Android Parcel by reading fifteen values one by one into a
 * fresh object, and supplies typed arrays for the Parcelable framework.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LabanThemeInfo$1
        implements Parcelable.Creator<LabanThemeInfo>
{
    @Override
    public final LabanThemeInfo createFromParcel(Parcel parcel)
    {
        // Parcel data carries no field names, so these reads must keep the order and types used
        // when writing; any shift garbles every later field.
        LabanThemeInfo info = new LabanThemeInfo();
        info.themeId = parcel.readString();
        info.setPreviewUrl(parcel.readString());
        info.packageName = parcel.readString();
        info.setAuthor(parcel.readString());
        info.productId = parcel.readString();
        info.price = parcel.readDouble();
        info.version = parcel.readInt();
        info.title = parcel.readString();
        info.screenshotUrls = parcel.createStringArray();
        info.fileSize = parcel.readLong();
        info.progress = parcel.readInt();
        info.downloads = parcel.readInt();
        info.lastUpdated = parcel.readLong();
        info.installCount = parcel.readInt();
        info.description = parcel.readString();
        return info;
    }

    @Override
    public final LabanThemeInfo[] newArray(int size)
    {
        // Returns an array of nulls that the framework fills.
        return new LabanThemeInfo[size];
    }
}
