/*
 * Describes a store theme that ships as an Android package file, either free or bought through
 * billing. Its key is the package name, and its downloaded file sits in the theme download
 * directory under that package name. Install status comes from comparing the store version code
 * with the version code read from the downloaded archive.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.billing.BillingHelper;

import java.io.File;

/**
 * theme info for purchase theme and free theme
 */
public class LabanThemeInfo extends DownloadableTheme implements Parcelable {
  public double rating;
  public String[] tags;
  public String author;
  public long fileSize;
  public String productId; //if null mean it is not paid app
  public int ratingCount;

  @Override
  public final String getKey() {
    return packageName;
  }

  public final File getLocalFile() {
    final File dir = ThemeDownloadManager.THEMES_DIR;
    return new File(dir, packageName);
  }

  /**
   * Asks the package manager for an installed package of that name; NameNotFoundException means it
   * is not installed.
   */
  public final boolean isInstalled(Context context) {
    final PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Sets UPDATE when the store versionCode is higher than the downloaded archive's (5 against 4),
   * and INSTALLED otherwise. The result is NOT_INSTALLED when the file is missing, the download
   * manager does not mark it downloaded, the archive cannot be read, or any exception occurs.
   */
  @Override
  public final void refreshInstallStatus(Context context) {
    final PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = null;
      if (getLocalFile().exists() && ThemeDownloadManager.getInstance(context)
              .isDownloaded(packageName)) {
        pi = pm.getPackageArchiveInfo(getLocalFile().getPath(), 0);
      }
      if (pi != null) {
        installStatus = versionCode > pi.versionCode ? InstallStatus.UPDATE : InstallStatus.INSTALLED;
        return;
      }
    } catch (Exception ignored) {
    }

    installStatus = InstallStatus.NOT_INSTALLED;
  }

  @Override
  public final boolean isPurchased(Context context) {
    return BillingHelper.isPurchased(context, productId);
  }

  @Override
  public final boolean isPurchasable() {
    // A null or empty productId marks a free theme.
    return !TextUtils.isEmpty(productId);
  }

  /**
   * The field order here must match LabanThemeInfoCreator.createFromParcel exactly, because Parcel
   * values are read back by position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(packageName);
    dest.writeString(name);
    dest.writeString(productId);
    dest.writeDouble(rating);
    dest.writeInt(versionCode);
    dest.writeString(description);
    dest.writeStringArray(tags);
    dest.writeLong(fileSize);
    dest.writeInt(downloadProgress);
    dest.writeInt(ratingCount);
    dest.writeLong(createdTime);
    dest.writeInt(downloadCount);
    dest.writeString(iconUrl);
    dest.writeString(author);
    dest.writeInt(status);
  }

  public static final Creator<LabanThemeInfo> CREATOR = new LabanThemeInfoCreator();
}
