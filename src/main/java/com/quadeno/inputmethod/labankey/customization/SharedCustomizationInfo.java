package com.quadeno.inputmethod.labankey.customization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom theme that is shared on the store, or was downloaded from it: the customization plus
 * its store identity (sharedId, version, name, tags, the sharing user) and its links.
 * The JSON form (toJson/fromJson) carries the sharing fields next to the customization's own.
 */
public class SharedCustomizationInfo extends CustomizationInfo {
    public String sharedId;
    public String sharedName;
    public String sharingUser;
    public String sharedSocialLink;
    public String shareLink;
    public String socialId;
    public int sharedVersion;
    public String sharedTags;
    /** Counts the local copies made of a downloaded shared theme ("Name (2)"). */
    public int copyNumber;
    /** The oldest app version that can show this theme. */
    public int requiresVersion;
    /** The keyboard height the theme was made with, 0 when unknown. */
    public int keyboardHeight;

    public SharedCustomizationInfo() {
    }

    public SharedCustomizationInfo(CustomizationInfo source) {
        super(source);
        if (source instanceof SharedCustomizationInfo) {
            SharedCustomizationInfo shared = (SharedCustomizationInfo) source;
            sharedId = shared.sharedId;
            sharedName = shared.sharedName;
            sharingUser = shared.sharingUser;
            sharedSocialLink = shared.sharedSocialLink;
            shareLink = shared.shareLink;
            socialId = shared.socialId;
            sharedVersion = shared.sharedVersion;
            sharedTags = shared.sharedTags;
            copyNumber = shared.copyNumber;
            requiresVersion = shared.requiresVersion;
            keyboardHeight = shared.keyboardHeight;
        }
    }

    @Override
    public void fromJsonForPlatform(JSONObject root, PLATFORM platform) throws JSONException {
        super.fromJsonForPlatform(root, platform);
        sharedId = root.optString("sharedId", sharedId);
        sharedName = root.optString("sharedName", sharedName);
        sharingUser = root.optString("sharingUser", sharingUser);
        sharedSocialLink = root.optString("sharedSocialLink", sharedSocialLink);
        shareLink = root.optString("shareLink", shareLink);
        socialId = root.optString("socialId", socialId);
        sharedVersion = root.optInt("sharedVersion", sharedVersion);
        sharedTags = root.optString("sharedTags", sharedTags);
        copyNumber = root.optInt("copyNumber", copyNumber);
        requiresVersion = root.optInt("requiresVersion", requiresVersion);
        keyboardHeight = root.optInt("keyboardHeight", keyboardHeight);
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();
        if (!TextUtils.isEmpty(sharedId)) {
            try {
                root.put("sharedId", sharedId);
                root.put("sharedName", sharedName);
                root.put("sharingUser", sharingUser);
                root.put("sharedSocialLink", sharedSocialLink);
                root.put("shareLink", shareLink);
                root.put("socialId", socialId);
                root.put("sharedVersion", sharedVersion);
                root.put("sharedTags", sharedTags);
                root.put("copyNumber", copyNumber);
                root.put("requiresVersion", requiresVersion);
                root.put("keyboardHeight", keyboardHeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    @Override
    public ThemeInfo toThemeInfo() {
        ThemeInfo info = super.toThemeInfo();
        if (!TextUtils.isEmpty(sharedName)) {
            info.title = sharedName;
        }
        return info;
    }

    /** Parcelled as its JSON, like the customization itself. */
    public static final Parcelable.Creator<SharedCustomizationInfo> CREATOR = new Parcelable.Creator<SharedCustomizationInfo>() {
        @Override
        public SharedCustomizationInfo createFromParcel(Parcel in) {
            SharedCustomizationInfo info = new SharedCustomizationInfo();
            info.customId = in.readLong();
            try {
                info.fromJson(new JSONObject(in.readString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        public SharedCustomizationInfo[] newArray(int size) {
            return new SharedCustomizationInfo[size];
        }
    };
}
