/*
 * Rebuilds AdViewAndNetworkLog objects from adViewTbl rows by column index. Queries must select
 * the columns array in its order: the viewability counter first, then the wifi, mobile and
 * no-network counters.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.database.Cursor;

import com.quadeno.labankey.report.adlog.AdViewAndNetworkLog;

class AdsDb$AdViewAbilityLogContract extends AdsDb$BaseAdContract {
    static final String[] columns = {"_adId", "_avblt", "_wf", "_mbd", "_nnw", "_date"};

    static AdViewAndNetworkLog fromCursor(Cursor cursor) {
        AdViewAndNetworkLog log = new AdViewAndNetworkLog();
        log.setAdId(cursor.getInt(0));
        log.setViewAbility(cursor.getInt(1));
        log.setWifi(cursor.getInt(2));
        log.setMobile(cursor.getInt(3));
        log.setNoNetwork(cursor.getInt(4));
        log.setDate(cursor.getLong(5));
        return log;
    }
}
