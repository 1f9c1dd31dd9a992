/*
 * Parcelable creator that rebuilds an EventBase through its Parcel constructor and allocates
 * EventBase arrays for newArray.
 */
package com.quadeno.labankey.themestore.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EventBase$1 implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new EventBase[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new EventBase(in);
    }
}
