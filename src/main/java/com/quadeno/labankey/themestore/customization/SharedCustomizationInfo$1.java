/*
 * Rebuilds a SharedCustomizationInfo from a Parcel. It reads a long id and a JSON string for the
 * base fields, then the six shared fields in the order writeToParcel appends them.
 */
package com.quadeno.labankey.themestore.customization;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

class SharedCustomizationInfo$1 implements Parcelable.Creator<SharedCustomizationInfo> {
    SharedCustomizationInfo$1() {
    }

    @Override
    public SharedCustomizationInfo createFromParcel(Parcel source) {
        SharedCustomizationInfo customizationInfo = new SharedCustomizationInfo();
        try {
            customizationInfo.customizationId = source.readLong();
            customizationInfo.parseAndroidJson(new JSONObject(source.readString()));
            customizationInfo.sharedId = source.readString();
            customizationInfo.sharedName = source.readString();
            customizationInfo.sharingUser = source.readString();
            customizationInfo.sharedSocialLink = source.readString();
            customizationInfo.sharedVersion = source.readInt();
            customizationInfo.sharedTags = source.readString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customizationInfo;
    }

    @Override
    public SharedCustomizationInfo[] newArray(int size) {
        return new SharedCustomizationInfo[size];
    }
}
