/*
 * Maps Advertisement objects to and from rows of the adTbl table. toContentValues builds the value
 * set used for both inserts and updates. fromCursor rebuilds an Advertisement from a row queried
 * with the columns array, reading each field by its position in that array.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;

public class AdsDb$AdContentContract extends AdsDb$BaseAdContract {
    /**
     * Order matters because fromCursor reads by index. Index 3 must stay _displayType, and 19 to
     * 23 must stay the key-version, last-close, target-user and network-type columns; any
     * reordering here has to be mirrored there. Indices 15 to 18 are not read directly by
     * fromCursor.
     */
    static final String[] columns =
            {"_adId", "_keywords", "_status", "_displayType", "_type", "_url", "_priority", "_title", "_targetApps", "_startTime",
                    "_endTime", "_duration", "_displayPerDay", "_updateTime", "_maxClick", "_appPkgName", "_appVersion", "_versionName",
                    "_versionCode", "_minKeyVersion", "_maxKeyVersion", "_lastClose", "_targetUser", "_nwtype"};

    /**
     * _appPkgName, _appVersion, _versionName and _versionCode are not written here. Whatever
     * fillContentValues puts into the values is stored for them.
     */
    static ContentValues toContentValues(Advertisement ad) {
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(ad.getId()));
        values.put("_keywords", ad.getKeywordsString());
        values.put("_status", Integer.valueOf(ad.getStatus()));
        // Enum-like fields are stored by their code field, so _displayType, _type and _nwtype hold
        // integers rather than names.
        values.put("_displayType", Integer.valueOf(ad.getDisplayType().code));
        values.put("_type", Integer.valueOf(ad.getType().code));
        values.put("_url", ad.getUrl());
        values.put("_priority", Integer.valueOf(ad.getPriority()));
        values.put("_title", ad.getTitle());
        values.put("_targetApps", ad.getTargetAppPackagesString());
        values.put("_startTime", Long.valueOf(ad.getStartTime()));
        values.put("_endTime", Long.valueOf(ad.getEndTime()));
        values.put("_duration", Integer.valueOf(ad.getDuration()));
        values.put("_displayPerDay", Integer.valueOf(ad.getDisplayPerDay()));
        values.put("_updateTime", Long.valueOf(ad.getUpdateTime()));
        values.put("_maxClick", Integer.valueOf(ad.getMaxClick()));
        values.put("_minKeyVersion", Integer.valueOf(ad.getMinLbkeyVersion()));
        values.put("_maxKeyVersion", Integer.valueOf(ad.getMaxLbkeyVersion()));
        values.put("_lastClose", Long.valueOf(ad.getLastClickTime()));
        values.put("_targetUser", Integer.valueOf(ad.getTargetUser()));
        values.put("_nwtype", Integer.valueOf(ad.getNetworkType().code));
        // Runs after the generic columns are put, so any key it puts replaces the value set above
        // for that key.
        ad.fillContentValues(values);
        return values;
    }

    static Advertisement fromCursor(Cursor cursor) {
        // The display type at index 3 is read first because it decides which Advertisement
        // instance createForDisplayType returns; every remaining field is then set on that
        // instance.
        Advertisement ad = Advertisement.createForDisplayType(cursor.getInt(3));
        ad.setId(cursor.getLong(0));
        ad.parseKeywords(cursor.getString(1));
        ad.setStatus(cursor.getInt(2));
        // setType and setNetworkType take back the integer codes that toContentValues stored.
        ad.setType(cursor.getInt(4));
        ad.setUrl(cursor.getString(5));
        ad.setPriority(cursor.getInt(6));
        ad.setTitle(cursor.getString(7));
        ad.parseTargetAppPackages(cursor.getString(8));
        ad.setStartTime(cursor.getLong(9));
        ad.setEndTime(cursor.getLong(10));
        ad.setDuration(cursor.getInt(11));
        ad.setDisplayPerDay(cursor.getInt(12));
        ad.setUpdateTime(cursor.getLong(13));
        ad.setMaxClick(cursor.getInt(14));
        // Receives the same cursor, still on the current row, so it can read columns 15 to 18,
        // which this method skips.
        ad.readFromCursor(cursor);
        ad.setMinLbkeyVersion(cursor.getInt(19));
        ad.setMaxLbkeyVersion(cursor.getInt(20));
        ad.setLastClickTime(cursor.getLong(21));
        ad.setTargetUser(cursor.getInt(22));
        ad.setNetworkType(cursor.getInt(23));
        return ad;
    }
}
