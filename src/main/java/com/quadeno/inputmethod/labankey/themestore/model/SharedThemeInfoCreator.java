/*
 * Rebuilds SharedThemeInfo objects from a Parcel, reading fields in exactly the order
 * SharedThemeInfo.writeToParcel writes them. Adding or moving a field in one without the other
 * shifts every later read.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Theme info creator
 */
final class SharedThemeInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    SharedThemeInfo th = new SharedThemeInfo();
    th.id = source.readString();
    th.title = source.readString();
    th.description = source.readString();
    th.creatorName = source.readString();
    th.userId = source.readString();
    th.downloadCount = source.readInt();
    th.updatedAt = source.readLong();
    th.likeCount = source.readInt();
    th.versionCode = source.readInt();
    th.name = source.readString();
    th.createdTime = source.readLong();
    th.previewUrl = source.readString();
    th.status = source.readInt();
    return th;
  }

  @Override
  public final Object[] newArray(int size) {
    return new SharedThemeInfo[size];
  }
}
