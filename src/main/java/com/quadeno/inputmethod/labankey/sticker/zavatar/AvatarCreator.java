/*
 * Rebuilds Avatar objects and arrays from a Parcel for Android's Parcelable mechanism, leaving
 * field reading to Avatar's Parcel constructor.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

import android.os.Parcel;
import android.os.Parcelable;

final class AvatarCreator implements Parcelable.Creator<Avatar> {
    @Override
    public final Avatar[] newArray(int size) {
        // Every element starts as null.
        return new Avatar[size];
    }

    @Override
    public final Avatar createFromParcel(Parcel source) {
        return new Avatar(source);
    }
}
