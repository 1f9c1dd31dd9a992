/*
 * Rebuilds LabanThemeInfo objects from a Parcel in the same field order that
 * LabanThemeInfo.writeToParcel writes them. The two must change together; otherwise every later
 * field is read into the wrong slot.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Theme info creator
 */
final class LabanThemeInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    LabanThemeInfo th = new LabanThemeInfo();
    th.id = source.readString();
    th.title = source.readString();
    th.packageName = source.readString();
    th.name = source.readString();
    th.productId = source.readString();
    th.rating = source.readDouble();
    th.versionCode = source.readInt();
    th.description = source.readString();
    // createStringArray returns what writeStringArray wrote, including null when tags was null.
    th.tags = source.createStringArray();
    th.fileSize = source.readLong();
    th.downloadProgress = source.readInt();
    th.ratingCount = source.readInt();
    th.createdTime = source.readLong();
    th.downloadCount = source.readInt();
    th.iconUrl = source.readString();
    th.author = source.readString();
    th.status = source.readInt();
    return th;
  }

  @Override
  public final Object[] newArray(int size) {
    return new LabanThemeInfo[size];
  }
}
