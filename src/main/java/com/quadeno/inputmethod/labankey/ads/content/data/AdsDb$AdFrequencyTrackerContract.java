/*
 * Rebuilds AdFrequency objects from adFrequencyTbl rows. fromCursor reads by position, so cursors
 * must be queried with the columns array in its given order.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.database.Cursor;

import com.quadeno.labankey.report.adlog.AdFrequency;

class AdsDb$AdFrequencyTrackerContract extends AdsDb$BaseAdContract {
    static final String[] columns = {"_adId", "_imp", "_clk", "_date"};

    static AdFrequency fromCursor(Cursor cursor) {
        AdFrequency frequency = new AdFrequency();
        frequency.setAdId(cursor.getInt(0));
        frequency.setImpressions(cursor.getInt(1));
        frequency.setClicks(cursor.getInt(2));
        frequency.setDate(cursor.getLong(3));
        return frequency;
    }
}
