/*
 * Store theme distributed as an app package. It adds a product id (a non-empty one means paid),
 * rating, screenshots, update time and minimum version to the base theme. Its install status
 * compares the store versionCode with the version inside the downloaded package file in the
 * download manager's themes folder. It parcels sixteen fields in a fixed order that CREATOR reads
 * back; fields not written, such as authorName and fileHash, are lost across a parcel.
 */
package com.quadeno.labankey.themestore.model;

import com.quadeno.labankey.themestore.customization.CustomizationInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

import java.io.File;

/**
 * Represents a Laban theme as a downloadable theme
 */

public class LabanThemeInfo extends DownloadableTheme {
    public String productId;
    public double rating;
    public String[] screenshots;
    public long updatedAt;
    public int minVersion;

    public LabanThemeInfo() {
        super();
        setPlatform(CustomizationInfo.PLATFORM.LABAN);
    }

    @Override
    public final boolean isPaid() {
        // A null or empty productId means the theme is free.
        return !TextUtils.isEmpty(productId);
    }

    @Override
    public final boolean isPurchased(Context context) {
        // The purchase state is looked up by productId in BillingHelper on each call.
        return BillingHelper.isPurchased(context, productId);
    }

    @Override
    public final String getDisplayName() {
        return fileName;
    }

    /** Whether the theme's app (its package, fileName) is installed on the device. */
    public final boolean isPackageInstalled(Context context) {
        // A null or empty fileName gives false without asking the PackageManager.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(fileName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The downloaded theme file, in the download manager's themes folder (the manager exists: the
     * screen that offers the theme made it to read the install status).
     */
    public final File getThemeFile() {
        return new File(ThemeDownloadManager.getInstance(null).getThemesPath(), fileName);
    }

    @Override
    public final void loadInstallStatus(Context context) {
        // The status is INSTALLED when the downloaded file exists, the manager reports it
        // downloaded and the archive parses; it is UPDATE when the store versionCode is higher,
        // for example store 12 over file 10; otherwise it is NOT_INSTALLED, including when any
        // step throws.
        PackageManager pkgMgr = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            File themeFile = new File(ThemeDownloadManager.getInstance(context).getThemesPath(), fileName);
            // getPackageArchiveInfo can return null for a file that is not a valid package, which
            // also ends as NOT_INSTALLED.
            packageInfo = themeFile.exists()
                    && ThemeDownloadManager.getInstance(context).isPackageDownloaded(fileName)
                    ?  pkgMgr.getPackageArchiveInfo(new File(ThemeDownloadManager.getInstance(context).getThemesPath(), fileName).getPath(), 0) : null;
        } catch (Exception e) {
            packageInfo = null;
        }

        if (packageInfo != null) {
            // Equal versions, or a file newer than the store entry, count as INSTALLED.
            installStatus = versionCode > packageInfo.versionCode ? InstallStatus.UPDATE : InstallStatus.INSTALLED;
        } else {
            installStatus = InstallStatus.NOT_INSTALLED;
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // CREATOR must read the same types in the same order; the screenshots array, written with
        // writeStringArray and read with createStringArray, comes back null when it was null.
        dest.writeString(themeId);
        dest.writeString(iconUrl);
        dest.writeString(fileName);
        dest.writeString(previewUrl);
        dest.writeString(productId);
        dest.writeDouble(rating);
        dest.writeInt(versionCode);
        dest.writeString(downloadUrl);
        dest.writeStringArray(screenshots);
        dest.writeLong(updatedAt);
        dest.writeInt(progress);
        dest.writeInt(minVersion);
        dest.writeLong(fileSize);
        dest.writeInt(position);
        dest.writeString(summary);
        dest.writeInt(priority);
    }

    public static final Parcelable.Creator<LabanThemeInfo> CREATOR = new Parcelable.Creator<LabanThemeInfo>() {
        @Override
        public LabanThemeInfo createFromParcel(Parcel source) {
            // The no-arg constructor sets the platform to LABAN, so platform does not need to be
            // parcelled; installStatus is not restored either and is loaded again on first query.
            LabanThemeInfo thiz = new LabanThemeInfo();
            thiz.themeId = source.readString();
            thiz.iconUrl = source.readString();
            thiz.fileName = source.readString();
            thiz.previewUrl = source.readString();
            thiz.productId = source.readString();
            thiz.rating = source.readDouble();
            thiz.versionCode = source.readInt();
            thiz.downloadUrl = source.readString();
            thiz.screenshots = source.createStringArray();
            thiz.updatedAt = source.readLong();
            thiz.progress = source.readInt();
            thiz.minVersion = source.readInt();
            thiz.fileSize = source.readLong();
            thiz.position = source.readInt();
            thiz.summary = source.readString();
            thiz.priority = source.readInt();
            return thiz;
        }

        @Override
        public LabanThemeInfo[] newArray(int size) {
            return new LabanThemeInfo[size];
        }
    };
}
