package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;

/**
 * Maps adTbl rows. fromCursor reads by position, so the order of `columns` must match its indices,
 * from 0 (_adId) to 23 (_nwtype). Positions 15 to 18 are left to readExtras.
 */
public class AdsDb$AdContentContract extends AdsDb$BaseAdContract {
    static final String[] columns =
            {"_adId", "_keywords", "_status", "_displayType", "_type", "_url", "_priority", "_title", "_targetApps", "_startTime",
                    "_endTime", "_duration", "_displayPerDay", "_updateTime", "_maxClick", "_appPkgName", "_appVersion", "_versionName",
                    "_versionCode", "_minKeyVersion", "_maxKeyVersion", "_lastClose", "_targetUser", "_nwtype"};

    /**
     * _appPkgName, _appVersion, _versionName and _versionCode are not written here. Whatever
     * writeExtras puts into the values is stored for them.
     */
    static ContentValues toContentValues(Advertisement ad) {
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(ad.getAdId()));
        values.put("_keywords", ad.getKeywords());
        values.put("_status", Integer.valueOf(ad.getStatus()));
        values.put("_displayType", Integer.valueOf(ad.getDisplayType().value));
        values.put("_type", Integer.valueOf(ad.getType().value));
        values.put("_url", ad.getUrl());
        values.put("_priority", Integer.valueOf(ad.getPriority()));
        values.put("_title", ad.getTitle());
        values.put("_targetApps", ad.getTargetApps());
        values.put("_startTime", Long.valueOf(ad.getStartTime()));
        values.put("_endTime", Long.valueOf(ad.getEndTime()));
        values.put("_duration", Integer.valueOf(ad.getDuration()));
        values.put("_displayPerDay", Integer.valueOf(ad.getDisplayPerDay()));
        values.put("_updateTime", Long.valueOf(ad.getUpdateTime()));
        values.put("_maxClick", Integer.valueOf(ad.getMaxClick()));
        values.put("_minKeyVersion", Integer.valueOf(ad.getMinKeyVersion()));
        values.put("_maxKeyVersion", Integer.valueOf(ad.getMaxKeyVersion()));
        values.put("_lastClose", Long.valueOf(ad.getLastClose()));
        values.put("_targetUser", Integer.valueOf(ad.getTargetUser()));
        values.put("_nwtype", Integer.valueOf(ad.getNetworkType().value));
        ad.writeExtras(values);
        return values;
    }

    static Advertisement fromCursor(Cursor cursor) {
        // Display type is read first because it picks which Advertisement is created before the
        // other fields are set.
        Advertisement ad = Advertisement.createForDisplayType(cursor.getInt(3));
        ad.setAdId(cursor.getLong(0));
        ad.setKeywords(cursor.getString(1));
        ad.setStatus(cursor.getInt(2));
        ad.setType(cursor.getInt(4));
        ad.setUrl(cursor.getString(5));
        ad.setPriority(cursor.getInt(6));
        ad.setTitle(cursor.getString(7));
        ad.setTargetApps(cursor.getString(8));
        ad.setStartTime(cursor.getLong(9));
        ad.setEndTime(cursor.getLong(10));
        ad.setDuration(cursor.getInt(11));
        ad.setDisplayPerDay(cursor.getInt(12));
        ad.setUpdateTime(cursor.getLong(13));
        ad.setMaxClick(cursor.getInt(14));
        ad.readExtras(cursor);
        ad.setMinKeyVersion(cursor.getInt(19));
        ad.setMaxKeyVersion(cursor.getInt(20));
        ad.setLastClose(cursor.getLong(21));
        ad.setTargetUser(cursor.getInt(22));
        ad.setNetworkType(cursor.getInt(23));
        return ad;
    }
}
