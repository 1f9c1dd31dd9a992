/*
 * Marks an account-validation request as Android Parcelable data that carries only a version code,
 * written in the SafeParcel format and rebuilt by ValidateAccountRequestCreator.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "ValidateAccountRequestCreator")
@Deprecated
public class ValidateAccountRequest extends AbstractSafeParcelable
{
    /**
     * Android looks up this public static field to unmarshal instances, so it must stay named
     * CREATOR.
     */
    public static final Parcelable.Creator<ValidateAccountRequest> CREATOR;
    @SafeParcelable.VersionField(id = 1)
    private final int versionCode;
    
    @SafeParcelable.Constructor
    ValidateAccountRequest(@SafeParcelable.Param(id = 1) final int versionCode) {
        this.versionCode = versionCode;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The returned start position must be handed to finishObjectHeader, which closes the
        // object's header.
        final int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 1 must match the VersionField and constructor Param ids.
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
    
    static {
        CREATOR = new ValidateAccountRequestCreator();
    }
}
