/*
 * Parcelable store event, such as a banner or toolbox entry, that carries display text, an image,
 * a link or theme target, and a type code. openEvent turns the type code into an action: an
 * external URL view, a theme preview, a theme list screen or the in-app browser. The values are
 * written and read back in one fixed order so the event can travel in Intents.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadeno.inputmethod.labankey.InAppWebBrowserActivity;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemePreviewActivity;

public class EventBase implements Parcelable {
    /**
     * The read order must match writeToParcel exactly (title, imageUrl, subtitle, description,
     * url, themeId, themeName, themeKey, position, type, clicked), not the order the fields are
     * declared in; swapping two reads would silently mix up the values.
     */
    protected EventBase(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        subtitle = in.readString();
        description = in.readString();
        url = in.readString();
        themeId = in.readString();
        themeName = in.readString();
        themeKey = in.readString();
        position = in.readInt();
        type = in.readInt();
        // The boolean is stored as an int, so 1 reads back as true and any other value as false.
        clicked = in.readInt() == 1;
    }

    public static final Creator<EventBase> CREATOR = new Creator<EventBase>() {
        @Override
        public EventBase createFromParcel(Parcel in) {
            return new EventBase(in);
        }

        @Override
        public EventBase[] newArray(int size) {
            return new EventBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(imageUrl);
        parcel.writeString(subtitle);
        parcel.writeString(description);
        parcel.writeString(url);
        parcel.writeString(themeId);
        parcel.writeString(themeName);
        parcel.writeString(themeKey);
        parcel.writeInt(position);
        parcel.writeInt(type);
        parcel.writeInt(clicked ? 1: 0);
    }

    /**
     * The no-argument constructor leaves every string null and type and position at 0, so an event
     * left unconfigured is opened as an external URL view.
     */
    public EventBase() {
        clicked = false;
    }

    private String title;
    private String subtitle;
    private String description;
    private String imageUrl;
    private int type;         //0: open url in external viewer, 2: preview theme, 4, 5, 6: theme list screens, 7: open url in in-app browser
    private String themeName;
    private String url;
    private String themeId;
    private String themeKey;
    private int position;
    private boolean clicked;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
    public final void setThemeName(String name) { this.themeName = name; }

    public final void setThemeKey(String name) { this.themeKey = name; }

    public final boolean isClicked() { return clicked;}

    public final void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
    /**
     * Type values not handled here, such as 1 or 3, do nothing.
     */
    public static void openEvent(Activity activity, EventBase item){
        switch (item.type) {

            case 0:
                    // ACTION_VIEW with the event URL; any failure to start it, such as no app that
                    // can open the link, is caught and only printed.
                    try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(item.url));
                            activity.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                break;
            case 2:
                ThemePreviewActivity.launchWithThemeId(activity, item.themeId);
                break;
            case 4: ThemeFullActivity.start(activity, item.themeId, item.themeName, StoreApi.ThemeStore.CATEGORY_THEMES_URL);
                break;
            // position is passed as a string, for example 3 becomes "3"; the final argument is 1
            // only when themeId equals "4", otherwise 0.
            case 5: ThemeFullActivity.startWithSections(activity,item.themeId, item.themeKey, item.position + "",item.themeName,  StoreApi.ThemeStore.SECTION_DETAIL_URL, (item.themeId.equals("4")? 1 : 0));
                break;
            // The same section screen as type 5, but the final argument is always 1.
            case 6: ThemeFullActivity.startWithSections(activity,item.themeId, item.themeKey, item.position + "",item.themeName,  StoreApi.ThemeStore.SECTION_DETAIL_URL,  1);
                break;
            case 7:
                InAppWebBrowserActivity.launch(activity, item.url);
        }
    }
}
