/*
 * Rebuilds CustomListPreferenceSavedState objects from a Parcel for the CREATOR field.
 */
package com.quadeno.labankey.view.preference;

import android.os.Parcel;
import android.os.Parcelable;

class CustomListPreferenceSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CustomListPreferenceSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CustomListPreferenceSavedState[i];
    }
}
