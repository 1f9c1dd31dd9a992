/*
 * Converts keyword counters between AdKeyPackageLog and adLKwTbl rows, with the log's name stored
 * as _kw. fromCursor reads by index, so it depends on the columns array keeping this order.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadeno.labankey.report.adlog.AdKeyPackageLog;
import com.quadeno.labankey.report.adlog.AdLogUtils;

class AdsDb$AdLogKeyWordContract extends AdsDb$BaseAdContract {
    static final String[] columns = {"_adId", "_kw", "_imp", "_clk", "_date"};

    static ContentValues toContentValues(AdKeyPackageLog log) {
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(log.getAdId()));
        values.put("_kw", log.getName());
        values.put("_imp", Integer.valueOf(log.getImpressions()));
        values.put("_clk", Integer.valueOf(log.getClicks()));
        // The date is passed through AdLogUtils.toDate on write, while fromCursor reads the stored
        // value back unchanged. Lookups in AdsDb therefore have to apply the same conversion to
        // match a row.
        values.put("_date", Long.valueOf(AdLogUtils.toDate(log.getDate())));
        return values;
    }

    static AdKeyPackageLog fromCursor(Cursor cursor) {
        AdKeyPackageLog log = new AdKeyPackageLog();
        log.setAdId(cursor.getInt(0));
        log.setName(cursor.getString(1));
        log.setImpressions(cursor.getInt(2));
        log.setClicks(cursor.getInt(3));
        log.setDate(cursor.getLong(4));
        return log;
    }
}
