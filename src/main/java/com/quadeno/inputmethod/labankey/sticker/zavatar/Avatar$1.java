/*
 * Parcelable factory that rebuilds an Avatar from a Parcel through its Parcel constructor and
 * allocates typed Avatar arrays.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

import android.os.Parcel;
import android.os.Parcelable;

class Avatar$1 implements Parcelable.Creator<Avatar> {
    Avatar$1() {
    }

    public final Avatar createFromParcel(Parcel source) {
        return new Avatar(source);
    }

    public final Avatar[] newArray(int size) {
        return new Avatar[size];
    }
}
