/*
 * Parcelable factory for DictionaryDownloadManager$Dictionary that rebuilds entries through its
 * Parcel constructor and sizes typed arrays.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Parcel;
import android.os.Parcelable;

final class DictionaryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new DictionaryDownloadManager$Dictionary(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new DictionaryDownloadManager$Dictionary[i];
    }

    DictionaryCreator() {
    }
}
