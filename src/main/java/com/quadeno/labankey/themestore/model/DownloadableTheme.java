/*
 * Abstract base for themes offered by the store. It holds the store's metadata (id, file name,
 * version, URLs, author, counters) and an install status that is computed lazily. Subclasses
 * supply the display name and loadInstallStatus, which is expected to set installStatus;
 * getInstallStatus calls it only while that field is still null, so the result is cached after the
 * first query. Identity, both for equals and for the RecyclerView diff callback, is the themeId
 * string. The paid and purchased checks return false unless a subclass overrides them.
 */
package com.quadeno.labankey.themestore.model;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.quadeno.labankey.themestore.customization.CustomizationInfo;

/**
 * Base class for downloadable themes.
 */
public abstract class DownloadableTheme implements Parcelable, DownloadItem {
    public enum InstallStatus {
        NOT_INSTALLED,
        UPDATE,
        INSTALLED
    }

    public String themeId;

    public int position = 0;

    public String fileName;
    public int versionCode;
    public String downloadUrl;
    public String summary;
    protected String previewUrl;
    protected String iconUrl;
    public int priority = 0;
    public String authorName;
    public long fileSize = 0;
    protected int progress;
    public String fileHash;

    // Store fields of the theme lists (see StoreApi$ThemeStore.parseLabanTheme and
    // StoreApi$CustomTheme.parseSharedTheme). They are not parcelled: a screen that gets a theme
    // through an Intent reloads its detail from the store.
    /** The store's picture of the theme. */
    public String imageUrl;
    /** The e-mail of the user who shared the theme. */
    public String authorEmail;
    public String sharedUserName;
    public int downloadCount;
    public int likeCount;
    public int shareCount;
    /** The store tags, comma separated. */
    public String tags;
    public long updatedTime;
    public int themeNumber;

    /**
     * Defaults to ANDROID; LabanThemeInfo switches it to LABAN in its constructor.
     */
    private CustomizationInfo.PLATFORM platform = CustomizationInfo.PLATFORM.ANDROID;

    protected InstallStatus installStatus;

    public DownloadableTheme() {
    }

    public abstract void loadInstallStatus(Context c);

    public boolean isPaid() {
        return false;
    }

    public boolean isPurchased(Context c) {
        return false;
    }

    @Override
    public abstract String getDisplayName();

    public final String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * The first call runs loadInstallStatus with the given Context and later calls return the
     * cached value; if the subclass leaves the field null, every call loads again.
     */
    public final InstallStatus getInstallStatus(Context c) {
        // only load if getInstallStatus is called first time
        if (installStatus == null) {
            loadInstallStatus(c);
        }
        return installStatus;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final CustomizationInfo.PLATFORM getPlatform() {
        return platform;
    }

    public final void setPreviewUrl(String url) {
        previewUrl = url;
    }

    public final void setIconUrl(String url) {
        iconUrl = url;
    }

    public final void setPlatform(CustomizationInfo.PLATFORM plf) {
        platform = plf;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final void resetProgress() {
        progress = 0;
    }

    /**
     * Two themes are equal when their themeId strings match by TextUtils.equals, which also treats
     * two null ids as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!TextUtils.equals(((DownloadableTheme) obj).themeId, themeId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Diff callback for list adapters: items are the same theme when their themeIds match, and
     * because equals also compares only themeId, their contents count as unchanged whenever the
     * ids match.
     */
    public static DiffUtil.ItemCallback itemCallback = new DiffUtil.ItemCallback<DownloadableTheme>() {
        @Override
        public boolean areItemsTheSame(DownloadableTheme oldItem, DownloadableTheme newItem) {
            return TextUtils.equals(oldItem.themeId, newItem.themeId);
        }

        @Override
        public boolean areContentsTheSame(DownloadableTheme oldItem, DownloadableTheme newItem) {
            return oldItem.equals(newItem);
        }
    };
}
