/*
 * Abstract Parcelable model of a store theme that holds its download, pricing and display data.
 * Subclasses supply the theme id and install(context), which getInstallStatus calls lazily to fill
 * in a missing status. needsUpdate and isPaid default to false, and the platform defaults to
 * ANDROID.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.Context;
import android.os.Parcelable;

import com.quadeno.labankey.themestore.customization.CustomizationInfo;

public abstract class DownloadableTheme implements Parcelable {
    public enum InstallStatus {
        NOT_INSTALLED, UPDATE, INSTALLED
    }

    public String themeId;
    protected String author;
    public String title;
    protected String displayName;
    public String previewUrl;
    public String iconUrl;
    public String downloadUrl;
    public String thumbnailUrl;
    public int ratingCount = 0;
    public int price = 0;
    public int version;
    public long sizeBytes = 0;
    /**
     * Reset to 0 by resetProgress.
     */
    protected int progress;
    protected InstallStatus installStatus;
    private CustomizationInfo.PLATFORM platform = CustomizationInfo.PLATFORM.ANDROID;

    public abstract String getThemeId();

    public abstract void install(Context context);

    public boolean needsUpdate(Context context) {
        return false;
    }

    public final void resetProgress() { progress = 0; }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getAuthor() {
        return author;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * When no status is cached, this calls install(context) and then returns whatever
     * installStatus holds, so it is still null if install does not set it.
     */
    public final InstallStatus getInstallStatus(Context context) {
        if (installStatus == null) {
            install(context);
        }
        return installStatus;
    }

    public boolean isPaid() {
        return false;
    }

    public final void setPlatform(CustomizationInfo.PLATFORM platform) {
        this.platform = platform;
    }

    public final CustomizationInfo.PLATFORM getPlatform() {
        return this.platform;
    }
}
