/*
 * Extends CustomizationInfo with the metadata of a shared theme (id, name, sharing user, social
 * link, version and tags) and carries it through JSON and Parcel. toJson writes the shared fields
 * only when sharedId is non-empty, and readFromJson reads each one only if its key is present, so
 * an unshared theme round-trips without them. writeToParcel appends the shared fields after the
 * base ones in the same order CREATOR reads them back.
 */
package com.quadeno.labankey.themestore.customization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.ThemeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedCustomizationInfo is {@link CustomizationInfo} with a few more fields to support storing data
 * for shared theme
 */
public class SharedCustomizationInfo extends CustomizationInfo {
    public static final Parcelable.Creator<SharedCustomizationInfo> CREATOR = new SharedCustomizationInfo$1();

    public String sharedId;
    public String sharedName;
    public String sharingUser;
    public String sharedSocialLink;
    public int sharedVersion;
    public String sharedTags;
    /** Set while uploading: the theme uses features older app versions lack. Not stored. */
    public boolean requiresNewVersion;
    /** 1 on the first upload of a theme (it got its sharedId just now). Not stored. */
    public int newShareFlag;

    public SharedCustomizationInfo() {
    }

    /**
     * Shared fields are copied only when the source is itself a SharedCustomizationInfo; from a
     * plain CustomizationInfo they stay null or 0. requiresNewVersion and newShareFlag are never
     * copied.
     */
    public SharedCustomizationInfo(CustomizationInfo customizationInfo) {
        super(customizationInfo);
        if (customizationInfo instanceof SharedCustomizationInfo) {
            SharedCustomizationInfo shated = (SharedCustomizationInfo) customizationInfo;
            sharedId = shated.sharedId;
            sharedName = shated.sharedName;
            sharingUser = shated.sharingUser;
            sharedSocialLink = shated.sharedSocialLink;
            sharedVersion = shated.sharedVersion;
            sharedTags = shated.sharedTags;
        }
    }

    @Override
    public final void readFromJson(JSONObject jsonObject, CustomizationInfo.PLATFORM platform) throws JSONException {
        super.readFromJson(jsonObject, platform);
        // An absent key leaves the field's current value, so reading into an existing object keeps
        // earlier values.
        if (jsonObject.has("sharedId")) {
            this.sharedId = jsonObject.getString("sharedId");
        }
        if (jsonObject.has("sharedName")) {
            this.sharedName = jsonObject.getString("sharedName");
        }
        if (jsonObject.has("sharedVersion")) {
            this.sharedVersion = jsonObject.getInt("sharedVersion");
        }
        if (jsonObject.has("sharingUser")) {
            this.sharingUser = jsonObject.getString("sharingUser");
        }
        if (jsonObject.has("sharedSocialLink")) {
            this.sharedSocialLink = jsonObject.getString("sharedSocialLink");
        }
        if (jsonObject.has("sharedTags")) {
            this.sharedTags = jsonObject.getString("sharedTags");
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject localThemeObject = super.toJson();
        // STORE SHARED DATA:
        if (!TextUtils.isEmpty(this.sharedId)) {
            try {
                localThemeObject.put("sharedId", this.sharedId);
                localThemeObject.put("sharedName", this.sharedName);
                localThemeObject.put("sharingUser", this.sharingUser);
                localThemeObject.put("sharedSocialLink", this.sharedSocialLink);
                localThemeObject.put("sharedVersion", this.sharedVersion);
                localThemeObject.put("sharedTags", this.sharedTags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localThemeObject;
    }

    @Override
    public final boolean isSameAs(CustomizationInfo o) {
        throw null;
    }

    @Override
    public final ThemeInfo toThemeInfo() {
        ThemeInfo info = super.toThemeInfo();
        // The display name becomes sharedName even when that is null, replacing whatever the base
        // class set.
        info.displayName = this.sharedName;
        return info;
    }

    /**
     * Fixes the platform to ANDROID; CREATOR uses it to read the base fields back from a parcel.
     */
    public final void parseAndroidJson(JSONObject dataObj) throws JSONException {
        readFromJson(dataObj, CustomizationInfo.PLATFORM.ANDROID);
    }

    /**
     * This order must match createFromParcel in CREATOR, which reads the same six values after the
     * base fields.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sharedId);
        dest.writeString(this.sharedName);
        dest.writeString(this.sharingUser);
        dest.writeString(this.sharedSocialLink);
        dest.writeInt(this.sharedVersion);
        dest.writeString(this.sharedTags);
    }

}
