/*
 * Describes a theme that a user shared; it is keyed by its id rather than a package name and is
 * written to a Parcel for SharedThemeInfoCreator to rebuild. Its install status comes from the
 * local customization database rather than from installed packages.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;

/**
 * theme info for shared theme
 */
public class SharedThemeInfo extends DownloadableTheme {
  public String creatorName;
  public long updatedAt;
  public int likeCount;

  @Override
  public final String getKey() {
    return id;
  }

  /**
   * With no local copy the status is NOT_INSTALLED. A local copy counts as INSTALLED when the
   * current user owns the theme or the local versionCode is at least the store one (3 against 3),
   * and as UPDATE otherwise (2 against 3).
   */
  @Override
  public final void refreshInstallStatus(Context context) {
    final SharedCustomizationInfo customInfo = CustomizationDb.getInstance(context).sharedCustomizations.find(id);
    if(customInfo == null) {
      installStatus = InstallStatus.NOT_INSTALLED;
    } else if (TextUtils.equals(userId, UserInfo.getInstance(context).getUserId()) || customInfo.versionCode >= versionCode) {
      installStatus = InstallStatus.INSTALLED;
    } else {
      installStatus = InstallStatus.UPDATE;
    }
  }

  /**
   * The order here must match SharedThemeInfoCreator.createFromParcel field for field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(creatorName);
    dest.writeString(userId);
    dest.writeInt(downloadCount);
    dest.writeLong(updatedAt);
    dest.writeInt(likeCount);
    dest.writeInt(versionCode);
    dest.writeString(name);
    dest.writeLong(createdTime);
    dest.writeString(previewUrl);
    dest.writeInt(status);
  }

  public static final Creator<SharedThemeInfo> CREATOR = new SharedThemeInfoCreator();
}
