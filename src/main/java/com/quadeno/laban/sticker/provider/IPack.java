package com.quadeno.laban.sticker.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker pack (a tab of the palette): the id the provider's getStickers takes, the url of
 * its tab icon and the name shown or logged for it.
 */
public class IPack implements Parcelable {
    public String id;
    public String iconUrl;
    public String name;

    public IPack() {
        this("", "", "");
    }

    public IPack(String id, String iconUrl) {
        this(id, iconUrl, id);
    }

    public IPack(String id, String iconUrl, String name) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.name = name;
    }

    protected IPack(Parcel in) {
        id = in.readString();
        iconUrl = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(iconUrl);
        dest.writeString(name);
    }

    public static final Creator<IPack> CREATOR = new Creator<IPack>() {
        @Override
        public IPack createFromParcel(Parcel in) {
            return new IPack(in);
        }

        @Override
        public IPack[] newArray(int size) {
            return new IPack[size];
        }
    };
}
