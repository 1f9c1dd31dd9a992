/*
 * Carries a CustomListPreference value through an instance-state save for preferences that are not
 * persistent.
 */
package com.quadeno.labankey.view.preference;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

class CustomListPreferenceSavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<CustomListPreferenceSavedState> CREATOR = new CustomListPreferenceSavedStateCreator();
    String value;

    public CustomListPreferenceSavedState(Parcelable superState) {
        super(superState);
    }

    public CustomListPreferenceSavedState(Parcel parcel) {
        super(parcel);
        // Reads the value after the base state, the same order writeToParcel writes it.
        value = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(value);
    }
}
