/*
 * A shared theme with two extra ints, flags and status. In a parcel it is the thirteen
 * SharedThemeInfo fields in their usual order, followed by flags and then status. It has its own
 * CREATOR, so reading through it gives back this subclass with both extra fields set.
 */
package com.quadeno.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MySharedThemeInfo extends SharedThemeInfo {
    public int flags = 0;
    /** The store's review state of the shared theme; 1 means approved (shareable). */
    public int status;

    public static final Parcelable.Creator<MySharedThemeInfo> CREATOR
            = new Parcelable.Creator<MySharedThemeInfo>() {
        @Override
        public MySharedThemeInfo createFromParcel(Parcel the_parcel) {
            // Repeats the parent's reads instead of calling SharedThemeInfo.CREATOR, because that
            // creator builds the parent type and would drop flags and status.
            MySharedThemeInfo info = new MySharedThemeInfo();
            info.themeId = the_parcel.readString();
            info.iconUrl = the_parcel.readString();
            info.downloadUrl = the_parcel.readString();
            info.previewUrl2 = the_parcel.readString();
            info.authorName = the_parcel.readString();
            info.position = the_parcel.readInt();
            info.size = the_parcel.readLong();
            info.downloadCount = the_parcel.readInt();
            info.versionCode = the_parcel.readInt();
            info.previewUrl = the_parcel.readString();
            info.fileSize = the_parcel.readLong();
            info.fileHash = the_parcel.readString();
            info.priority = the_parcel.readInt();
            // flags is read after every SharedThemeInfo field, then status, matching the writes
            // below.
            info.flags = the_parcel.readInt();
            info.status = the_parcel.readInt();
            return info;
        }

        @Override
        public MySharedThemeInfo[] newArray(int size) {
            return new MySharedThemeInfo[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeString(themeId);
        outParcel.writeString(iconUrl);
        outParcel.writeString(downloadUrl);
        outParcel.writeString(previewUrl2);
        outParcel.writeString(authorName);
        outParcel.writeInt(position);
        outParcel.writeLong(size);
        outParcel.writeInt(downloadCount);
        outParcel.writeInt(versionCode);
        outParcel.writeString(previewUrl);
        outParcel.writeLong(fileSize);
        outParcel.writeString(fileHash);
        outParcel.writeInt(priority);
        // this.flags is needed here because the flags parameter, which holds the parcel write
        // flags, shadows the field.
        outParcel.writeInt(this.flags);
        outParcel.writeInt(status);
    }
}
