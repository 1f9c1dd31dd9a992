/*
 * A user-shared store theme whose display name is its themeId. loadInstallStatus compares it with
 * the local shared customization stored under the same id. The parcel methods write and read its
 * thirteen fields in one fixed order.
 */
package com.quadeno.labankey.themestore.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.model.UserInfo;

public class SharedThemeInfo extends DownloadableTheme {
    public String previewUrl2;
    public long size;

    @Override
    public final String getDisplayName() {
        return themeId;
    }

    @Override
    public final void loadInstallStatus(Context context) {
        // Finds the local copy by shared id. No copy gives NOT_INSTALLED. A theme whose authorName
        // equals the user id counts as INSTALLED whatever its version. Otherwise a local
        // sharedVersion below versionCode gives UPDATE: local 3 against store 4 gives UPDATE,
        // local 4 gives INSTALLED.
        SharedCustomizationInfo customInfo = CustomizationDb.getInstance(context).customThemes.getSharedBySharedId(themeId);
        if (customInfo == null) {
            installStatus = InstallStatus.NOT_INSTALLED;
        } else if(TextUtils.equals(authorName, UserInfo.getInstance(context).getUserId())
                || customInfo.sharedVersion >= versionCode){
            installStatus = InstallStatus.INSTALLED;
        } else
            installStatus = InstallStatus.UPDATE;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    public static final Parcelable.Creator<SharedThemeInfo> CREATOR
            = new Parcelable.Creator<SharedThemeInfo>() {
        @Override
        public SharedThemeInfo createFromParcel(Parcel the_parcel) {
            SharedThemeInfo info = new SharedThemeInfo();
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
            return info;
        }

        @Override
        public SharedThemeInfo[] newArray(int size) {
            return new SharedThemeInfo[size];
        }
    };

    /**
     * Not final, so MySharedThemeInfo can override it and append its own fields after these
     * thirteen.
     */
    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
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
    }
}
