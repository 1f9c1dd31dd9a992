package com.quadeno.laban.sticker.provider;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One sticker as a provider hands it over the binder: its id, the full image url (a gif or png
 * link), the stored path (the same link for stickers read back from the recent list) and, for
 * sources that have one, a smaller preview url and the picture size.
 */
public class ISticker implements Parcelable {
    public String id;
    public String url;
    public String path;
    public String previewUrl;
    public int width;
    public int height;

    public ISticker(String id, String url) {
        this.id = id;
        this.url = url;
        this.path = url;
    }

    public ISticker(int width, int height, String id, String url, String previewUrl) {
        this(id, url);
        this.width = width;
        this.height = height;
        this.previewUrl = previewUrl;
    }

    protected ISticker(Parcel in) {
        id = in.readString();
        url = in.readString();
        path = in.readString();
        previewUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return id;
    }

    public String getStickerId() {
        return id;
    }

    /** The full link; its extension ("gif" or not) decides how the sticker is shared. */
    public String getStickerName() {
        return url;
    }

    /** The url shown in the palette: the preview when there is one, else the full image. */
    public String getImageUrl() {
        return TextUtils.isEmpty(previewUrl) ? url : previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ISticker)) return false;
        return TextUtils.equals(id, ((ISticker) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(previewUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ISticker> CREATOR = new Creator<ISticker>() {
        @Override
        public ISticker createFromParcel(Parcel in) {
            return new ISticker(in);
        }

        @Override
        public ISticker[] newArray(int size) {
            return new ISticker[size];
        }
    };
}
