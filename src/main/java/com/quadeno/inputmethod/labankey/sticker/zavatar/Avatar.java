/*
 * An avatar record that can be passed as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, and identity rests on avatarId alone.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

import android.os.Parcel;
import android.os.Parcelable;

public class Avatar implements Parcelable {
    public int avatarId;
    public String name;
    public ImageAv$UrlImage urlImage;
    public ImageAv$UrlImage thumbImage;

    public int style;
    
    /**
     * Two avatars are equal when their ids match, whatever their names or images differ in;
     * hashCode returns the id so hashed collections agree with equals.
     */
    public final boolean equals(Object object) {
        if (object instanceof Avatar) {
            return ((Avatar) object).avatarId == this.avatarId;
        }
        return super.equals(object);
    }

    @Override
    public final int hashCode() {
        return avatarId;
    }

    public final int describeContents() { return 0; }

    /**
     * The write order must match the read order in the Parcel constructor. Only each image's url
     * is written, so both urlImage and thumbImage must be set before parcelling.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(avatarId);
        dest.writeString(name);
        dest.writeString(urlImage.url);
        dest.writeString(thumbImage.url);
        dest.writeInt(style);
    }

    public Avatar() {
    }

    protected Avatar(Parcel dest) {
        avatarId = dest.readInt();
        name = dest.readString();
        urlImage = new ImageAv$UrlImage(dest.readString());
        thumbImage = new ImageAv$UrlImage(dest.readString());
        style = dest.readInt();
    }

    public static final Parcelable.Creator<Avatar> CREATOR = new Avatar$1();
}
