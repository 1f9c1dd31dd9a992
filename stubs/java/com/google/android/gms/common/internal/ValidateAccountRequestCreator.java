/* Stand-in, written for the build, for ValidateAccountRequestCreator of Google Play services
 * (com.google.android.gms), which the libraries in the build lack (no registry here serves it). */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ValidateAccountRequest back from a parcel written by its writeToParcel: field 1 is the
 * version code, unknown fields are skipped.
 */
public class ValidateAccountRequestCreator implements Parcelable.Creator<ValidateAccountRequest> {
    @Override
    public ValidateAccountRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                versionCode = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ValidateAccountRequest(versionCode);
    }

    @Override
    public ValidateAccountRequest[] newArray(int size) {
        return new ValidateAccountRequest[size];
    }
}
