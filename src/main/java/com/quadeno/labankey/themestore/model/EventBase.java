/*
 * Store event holding display text, a picture URL and the navigation data that openEvent uses when
 * the user taps it. openEvent switches on actionType to launch one of several screens: an external
 * viewer, a theme detail screen, a category list, a section list or the in-app browser. The object
 * is Parcelable, and writeToParcel and the Parcel constructor share one fixed field order. getId
 * keys the event by its title.
 */
package com.quadeno.labankey.themestore.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.InAppWebBrowserActivity;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;

public class EventBase implements Parcelable {
    /**
     * Opens the target of the event according to its action type.
     */
    public static void openEvent(Activity ac, EventBase mItem, String extraInfo) {

        // Action types without a case, such as 1, 3 or anything above 7, do nothing.
        switch (mItem.getActionType()) {
            // Type 0 opens linkUrl with whatever app handles ACTION_VIEW; a missing handler or a
            // bad URI is caught and only logged, so the tap has no effect.
            case 0:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mItem.linkUrl));
                    ac.startActivity(intent);

                } catch (Exception t) {
                    t.printStackTrace();
                }
                break;
            // Type 2 opens the detail screen for the event's groupId and passes extraInfo through.
            case 2:
                ThemeDetailActivity.openEventDetail(ac, mItem.groupId, extraInfo);
                break;
            // Type 4 counts the tap, then opens the category theme list for groupId under its
            // display name; only ActivityNotFoundException is caught here.
            case 4:
                try {
                    CounterLogger.count(ac, "lbk_cels");
                    Intent intent = new Intent(ac, ThemeSectionActivity.class);
                    intent.putExtra("key_requestUrl", StoreApi$ThemeStore.categoryThemesUrl);
                    intent.putExtra("key_groupId", mItem.groupId);
                    intent.putExtra("key_groupName", mItem.groupNameExtra);
                    ac.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Type 5 opens a section list, and the last argument is 1 only for group id "4"
                // and 0 for any other group, so group "4" behaves like type 6; sectionId 12 is
                // passed as "12".
                if (mItem.groupId.equals("4")) {
                    ThemeSectionActivity.startSection(ac, mItem.groupId, mItem.requestUrl, mItem.sectionId + "", mItem.groupNameExtra, StoreApi$ThemeStore.sectionDetailUrl, 1);
                } else {
                    ThemeSectionActivity.startSection(ac, mItem.groupId, mItem.requestUrl, mItem.sectionId + "", mItem.groupNameExtra, StoreApi$ThemeStore.sectionDetailUrl, 0);
                }
                break;
            // Type 6 opens the same section list with the last argument always 1.
            case 6:
                ThemeSectionActivity.startSection(ac, mItem.groupId, mItem.requestUrl, mItem.sectionId + "", mItem.groupNameExtra, StoreApi$ThemeStore.sectionDetailUrl, 1);
                break;
            // Type 7 loads linkUrl in the app's own browser activity rather than an external app.
            case 7:
                Intent intent = new Intent(ac, InAppWebBrowserActivity.class);
                intent.setData(Uri.parse(mItem.linkUrl));
                ac.startActivity(intent);
                break;
        }
    }

    private String title;
    private String groupName;
    private String bannerTitle;
    private String bannerUrl;
    private int actionType;
    private String linkUrl;
    private String groupId;
    /**
     * groupName is the displayed name; groupNameExtra is the one openEvent passes on as the
     * category or section name.
     */
    private String groupNameExtra;
    private String requestUrl;

    /**
     * Numeric id that openEvent turns into a string before starting a section.
     */
    private int sectionId;

    /**
     * False until setClickable is called; it is parcelled as 1 or 0.
     */
    private boolean clickable = false;

    public EventBase() {

    }

    public final String getTitle() {
        return title;
    }

    public final String getBannerTitle() {
        return bannerTitle;
    }

    public final String getBannerUrl() {
        return bannerUrl;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final int getActionType() {
        return actionType;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final boolean isClickable() {
        return clickable;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final void setGroupNameExtra(String groupNameExtra) {
        this.groupNameExtra = groupNameExtra;
    }

    public final void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public final void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings, then sectionId, actionType and clickable; the Parcel constructor reads
     * them back in exactly this order, so both must change together or every later field is
     * misread.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.groupName);
        dest.writeString(this.bannerTitle);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.linkUrl);
        dest.writeString(this.groupId);
        dest.writeString(this.groupNameExtra);
        dest.writeString(this.requestUrl);
        dest.writeInt(this.sectionId);
        dest.writeInt(this.actionType);
        dest.writeInt(this.clickable ? 1 : 0);
    }

    protected EventBase(Parcel in) {
        this.title = in.readString();
        this.groupName = in.readString();
        this.bannerTitle = in.readString();
        this.bannerUrl = in.readString();
        this.linkUrl = in.readString();
        this.groupId = in.readString();
        this.groupNameExtra = in.readString();
        this.requestUrl = in.readString();
        this.sectionId = in.readInt();
        this.actionType = in.readInt();
        // Any value other than 1 restores as false.
        this.clickable = in.readInt() == 1;
    }

    public static final Parcelable.Creator<EventBase> CREATOR = new Parcelable.Creator<EventBase>() {
        @Override
        public EventBase createFromParcel(Parcel source) {
            return new EventBase(source);
        }

        @Override
        public EventBase[] newArray(int size) {
            return new EventBase[size];
        }
    };

    /** Key of the event in the "clicked" flags: its title, as ThemeEventHelper keys them. */
    public final String getId() {
        return getTitle();
    }
}
