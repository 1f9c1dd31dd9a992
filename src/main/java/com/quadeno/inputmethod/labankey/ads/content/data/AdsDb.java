/*
 * Process-wide access layer for the ad database. It stores ad definitions in adTbl and keeps
 * per-ad counters in five log tables. Every public method first checks that the database opened:
 * if not, writers return early (the inserts return -1) and readers return an empty list or null.
 * The record methods look up the row for AdLogUtils.toDate of the current time, then either
 * increment it with an UPDATE or insert a fresh row. Readers turn each cursor row into a model
 * through the matching contract class and close the cursor in a finally block.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.adlog.AdFrequency;
import com.quadeno.labankey.report.adlog.AdKeyPackageLog;
import com.quadeno.labankey.report.adlog.AdLog;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdViewAndNetworkLog;

import java.util.ArrayList;
import java.util.List;

public class AdsDb {
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile AdsDb instance;
    /**
     * Null when opening failed; isAvailable checks this before every access.
     */
    private SQLiteDatabase database;

    /**
     * Any failure to open or create the writable database leaves database null instead of
     * throwing. getInstance still caches the instance, so later calls do not retry the open.
     */
    private AdsDb(Context context) {
        try {
            database = new AdsDb$AdDbOpenHelper(context.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            database = null;
        }
    }

    private boolean isAvailable() {
        return database != null;
    }

    /**
     * Only the first call's context is used. It is reduced to the application context, so the
     * singleton does not keep a reference to an Activity.
     */
    public static AdsDb getInstance(Context context) {
        if (instance == null) {
            synchronized (AdsDb.class) {
                if (instance == null) {
                    instance = new AdsDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Creates the adLTbl row that the increment methods later update. Fields other than the id,
     * the time and the count-by-day flag come from a fresh AdLog's defaults. Returns the new row
     * id, or -1 when the database is unavailable.
     */
    public final long insertAdLog(int adId, boolean dismiss, long time) {
        if (!isAvailable()) {
            return -1;
        }
        AdLog log = new AdLog();
        log.setAdId(adId);
        log.setCountByDay(dismiss);
        log.setTime(time);
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(log.getAdId()));
        values.put("_dcount", Integer.valueOf(log.getDismissCount()));
        values.put("_ccount", Integer.valueOf(log.getCloseCount()));
        values.put("_time", Long.valueOf(log.getTime()));
        values.put("_ctday", Integer.valueOf(log.isCountByDay() ? 1 : 0));
        values.put("_clcount", Integer.valueOf(log.getClickLogCount()));
        values.put("_rpt", Integer.valueOf(log.isReported() ? 1 : 0));
        // With CONFLICT_ABORT, a second insert for the same (_adId, _time) pair throws a
        // constraint exception instead of overwriting the counters already stored.
        return database.insertWithOnConflict("adLTbl", null, values, SQLiteDatabase.CONFLICT_ABORT);
    }

    /**
     * With CONFLICT_REPLACE, an ad whose _adId already exists replaces the old row entirely, so
     * refreshed ads can be inserted again. Returns the row id, or -1 when the database is
     * unavailable.
     */
    public final long insertAd(Advertisement ad) {
        if (!isAvailable()) {
            return -1;
        }
        return database.insertWithOnConflict("adTbl", null, AdsDb$AdContentContract.toContentValues(ad),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Creates one log row per ad for the given time, storing the ad's frequency-limited flag as
     * _ctday. The method is synchronized on this instance, so two batches do not interleave.
     */
    public final synchronized void insertAdLogs(List<Advertisement> ads, long date) {
        if (!isAvailable()) {
            return;
        }
        for (Advertisement ad : ads) {
            try {
                // The catch keeps one failing ad, such as one that already has a row for this
                // time, from stopping the rest of the batch.
                insertAdLog((int) ad.getId(), ad.isFrequencyLimited(), date);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Matches the row by exact _time, so date must be the same value that was passed to
     * insertAdLog; if no row matches, nothing changes. incrementClickLogCount and
     * incrementCloseCount follow the same rule for their own columns.
     */
    public final void incrementDismissCount(long adId, long date) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adLTbl SET _dcount = _dcount + 1 WHERE _adId = " + adId + " AND _time = " + date);
    }

    public final void incrementClickLogCount(long adId, long date) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adLTbl SET _clcount = _clcount + 1 WHERE _adId = " + adId + " AND _time = " + date);
    }

    public final void incrementCloseCount(long adId, long date) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adLTbl SET _ccount = _ccount + 1 WHERE _adId = " + adId + " AND _time = " + date);
    }

    /**
     * Compares _time with the toDate form of date and removes every row whose stored time is
     * smaller, whatever its _ctday flag.
     */
    public final void deleteLogsBefore(long date) {
        if (!isAvailable()) {
            return;
        }
        String whereClause = "_time < ? ";
        String[] whereArgs = new String[]{AdLogUtils.toDate(date) + ""};
        database.delete("adLTbl", whereClause, whereArgs);
    }

    /**
     * Overwrites the row keyed by the ad's id with all columns from toContentValues. An ad with no
     * stored row changes nothing.
     */
    public final void updateAd(Advertisement ad) {
        if (!isAvailable()) {
            return;
        }
        database.update("adTbl", AdsDb$AdContentContract.toContentValues(ad), "_adId=?", new String[]{ad.getId() + ""});
    }

    /**
     * Adds impressions to _imp of the single (ad, date) row. date is used as given, so callers
     * pass a value already converted with toDate, as recordFrequency does.
     */
    public final void incrementImpressionCount(int impressions, long adId, long date) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL(
                "UPDATE adFrequencyTbl SET _imp = _imp + " + impressions + " WHERE _adId = " + adId + " AND _date = " + date);
    }

    /**
     * Adds one to _imp for the keyword row that matches the ad, the toDate form of the log's own
     * date and the log's name. The name is bound as an argument, so any text is matched literally.
     */
    public final void incrementKeywordImpression(AdKeyPackageLog log) {
        if (!isAvailable()) {
            return;
        }
        long date = AdLogUtils.toDate(log.getDate());
        database.execSQL("UPDATE adLKwTbl SET _imp = _imp + 1 WHERE _adId = " + log.getAdId() + " AND _date = " + date
                + " AND _kw=?", new Object[]{log.getName()});
    }

    /**
     * Package counterpart of incrementKeywordImpression, matching on _pkg instead of _kw.
     */
    public final void incrementPackageImpression(AdKeyPackageLog log) {
        if (!isAvailable()) {
            return;
        }
        long date = AdLogUtils.toDate(log.getDate());
        database.execSQL("UPDATE adLPkgTbl SET _imp = _imp + 1 WHERE _adId = " + log.getAdId() + " AND _date = " + date
                + " AND _pkg=?", new Object[]{log.getName()});
    }

    /**
     * Uses the same matching as incrementKeywordImpression but increments _clk. Any exception from
     * the update is caught and dropped, so the caller gets no signal of failure.
     */
    public final void incrementKeywordClick(AdKeyPackageLog log) {
        if (!isAvailable()) {
            return;
        }
        long date = AdLogUtils.toDate(log.getDate());
        try {
            database.execSQL("UPDATE adLKwTbl SET _clk = _clk + 1 WHERE _adId = " + log.getAdId() + " AND _date = " + date
                    + " AND _kw=?", new Object[]{log.getName()});
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Package counterpart of incrementKeywordClick.
     */
    public final void incrementPackageClick(AdKeyPackageLog log) {
        if (!isAvailable()) {
            return;
        }
        long date = AdLogUtils.toDate(log.getDate());
        try {
            database.execSQL("UPDATE adLPkgTbl SET _clk = _clk + 1 WHERE _adId = " + log.getAdId() + " AND _date = " + date
                    + " AND _pkg=?", new Object[]{log.getName()});
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Returns AdKeyPackageLog entries for one ad on one date, with the date converted through
     * toDate before the comparison. If reading fails partway, the entries read so far are still
     * returned.
     */
    public final ArrayList getKeywordLogs(long date, long adId) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }

        String selection = "_date=? AND _adId=?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = AdLogUtils.toDate(date) + "";
        selectionArgs[1] = adId + "";

        Cursor cursor = database.query("adLKwTbl", AdsDb$AdLogKeyWordContract.columns, selection, selectionArgs, null,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdLogKeyWordContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Runs on every path through the try, including the catch, and is also reached when
            // query returned null.
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Package counterpart of getKeywordLogs, reading adLPkgTbl instead.
     */
    public final ArrayList getPackageLogs(long date, long adId) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }

        String selection = "_date=? AND _adId=?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = AdLogUtils.toDate(date) + "";
        selectionArgs[1] = adId + "";

        Cursor cursor = database.query("adLPkgTbl", AdsDb$AdLogPackageContract.columns, selection, selectionArgs, null,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdLogPackageContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Flags as reported every count-by-day row (_ctday = 1) whose time is before the toDate form
     * of date. getCompletedLogsBefore selects the same set of rows, so this can follow once those
     * rows have been sent.
     */
    public final void markLogsReported(long date) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adLTbl SET _rpt = 1  WHERE _ctday = 1  AND _time < " + AdLogUtils.toDate(date));
    }

    /**
     * Adds one to _avblt for the (ad, day) row. day must already be in toDate form.
     */
    private void incrementAbilityCount(long day, long adID) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adViewTbl SET _avblt = _avblt + 1 WHERE _adId = " + adID + " AND _date = " + day);
    }

    /**
     * Counts one view for the ad under the toDate value of the current time. It increments _avblt
     * on an existing row, or inserts a new row with _avblt 1 and the network counters at the
     * AdViewAndNetworkLog defaults.
     */
    public final void recordView(long id) {
        if (!isAvailable()) {
            return;
        }
        long date = System.currentTimeMillis();
        // check whether ad viewability log existed
        Cursor cursor = null;
        try {

            String selection = "_adId= ? AND _date= ? ";
            cursor = database.query("adViewTbl", AdsDb$AdViewAbilityLogContract.columns, selection,
                    new String[]{id + "", AdLogUtils.toDate(date) + ""}, null, null, null);
            // Once moveToFirst succeeds, getCount is positive, so finding any row takes the update
            // path. The return inside try still runs the finally, which closes the cursor.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    incrementAbilityCount(AdLogUtils.toDate(date), id);
                    return;
                }
            }
        } catch (Exception e) {
            // A failing lookup ends the call without trying the insert.
            return;
        } finally {
            Utils.closeQuietly(cursor);
        }
        // Reached only when no row was found. If a row for the key exists by the time of the
        // insert, CONFLICT_ABORT makes it throw, and this catch drops the exception.
        try {
            AdViewAndNetworkLog viewAndNetworkLog = new AdViewAndNetworkLog();
            viewAndNetworkLog.setAdId(id);
            viewAndNetworkLog.setViewAbility(1);
            viewAndNetworkLog.setDate(AdLogUtils.toDate(date));
            insertViewAndNetworkLog(viewAndNetworkLog);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Writes a full viewability row with the log's date converted through toDate. The (_adId,
     * _date) key makes a duplicate insert throw under CONFLICT_ABORT.
     */
    private void insertViewAndNetworkLog(AdViewAndNetworkLog log) {
        if (!isAvailable()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(log.getAdId()));
        values.put("_avblt", Integer.valueOf(log.getViewAbility()));
        values.put("_wf", Integer.valueOf(log.getWifi()));
        values.put("_mbd", Integer.valueOf(log.getMobile()));
        values.put("_nnw", Integer.valueOf(log.getNoNetwork()));
        values.put("_date", Long.valueOf(AdLogUtils.toDate(log.getDate())));
        database.insertWithOnConflict("adViewTbl", null, values, SQLiteDatabase.CONFLICT_ABORT);
    }

    /**
     * Returns viewability rows for one ad on the toDate form of date. The list is empty when
     * nothing matches or the database is unavailable; a read failure keeps the rows read so far.
     */
    public final ArrayList getViewAbilityLogs(long date, long adID) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }
        Cursor cursor = null;
        try {
            String selection = "_date=? AND _adId=?";
            String[] selectionArgs = new String[2];
            selectionArgs[0] = AdLogUtils.toDate(date) + "";
            selectionArgs[1] = adID + "";
            cursor = database.query("adViewTbl", AdsDb$AdViewAbilityLogContract.columns, selection, selectionArgs, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdViewAbilityLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Adds clicks and, in the same statement, resets _imp to 0. Example: a row with _imp 7 and
     * _clk 2 holds _imp 0 and _clk 3 after addFrequencyClicks(1, ...).
     */
    public final void addFrequencyClicks(int clicks, long adID, long day) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adFrequencyTbl SET _clk = _clk + " + clicks + " , _imp = 0  WHERE _adId = " + adID
                + " AND _date = " + day);
    }

    /**
     * Accumulates impressions and clicks for the ad under the toDate value of the current time. It
     * updates the existing row, or inserts one with the given counts.
     */
    public final void recordFrequency(int impresion, int clicks, long adID) {
        if (!isAvailable()) {
            return;
        }
        long date = System.currentTimeMillis();
        // check whether ad frequency log existed
        Cursor cursor = null;
        try {

            String selection = "_adId= ? AND _date= ? ";
            cursor = database.query("adFrequencyTbl", AdsDb$AdFrequencyTrackerContract.columns, selection,
                    new String[]{adID + "", AdLogUtils.toDate(date) + ""}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    // Impressions are added before the click update, and the click update zeroes
                    // _imp. Example: a stored 5/1 row called with (2, 1) first goes to _imp 7,
                    // then the click step sets _clk 2 and _imp 0. With clicks 0, the new
                    // impressions remain.
                    if (impresion > 0) {
                        incrementImpressionCount(impresion, adID, AdLogUtils.toDate(date));
                    }
                    if (clicks > 0) {
                        addFrequencyClicks(clicks, adID, AdLogUtils.toDate(date));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            Utils.closeQuietly(cursor);
        }
        // When no row exists, the counts are stored as passed, including zero or negative values.
        // The update branch above skips non-positive counts instead.
        try {
            AdFrequency frequency = new AdFrequency();
            frequency.setAdId(adID);
            frequency.setImpressions(impresion);
            frequency.setClicks(clicks);
            frequency.setDate(AdLogUtils.toDate(date));
            insertFrequency(frequency);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Adds the given wifi, mobile and no-network counts to the ad's viewability row for the toDate
     * value of the current time. If no row exists, it inserts one with those counts and _avblt at
     * the AdViewAndNetworkLog default.
     */
    public final void recordViewAbility(int wifi, int mobile, int notnet, long adID) {
        if (!isAvailable()) {
            return;
        }
        long date = System.currentTimeMillis();
        // check whether ad viewability log existed
        Cursor cursor = null;
        try {

            String selection = "_adId= ? AND _date= ? ";
            cursor = database.query("adViewTbl", AdsDb$AdViewAbilityLogContract.columns, selection,
                    new String[]{adID + "", AdLogUtils.toDate(date) + ""}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    // Arguments go in wifi, mobile, no-network order. updateViewCounts names the
                    // second and third incrNet and incrNot but writes them to _mbd and _nnw.
                    updateViewCounts(AdLogUtils.toDate(date), adID, wifi, mobile, notnet);
                    return;
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            Utils.closeQuietly(cursor);
        }
        try {
            AdViewAndNetworkLog viewAndNetworkLog = new AdViewAndNetworkLog();
            viewAndNetworkLog.setAdId(adID);
            viewAndNetworkLog.setWifi(wifi);
            viewAndNetworkLog.setMobile(mobile);
            viewAndNetworkLog.setNoNetwork(notnet);
            viewAndNetworkLog.setDate(AdLogUtils.toDate(date));
            insertViewAndNetworkLog(viewAndNetworkLog);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Adds each increment to its column in one UPDATE, so the three counters change together. A
     * missing row changes nothing.
     */
    private void updateViewCounts(long day, long adId, int incrWifi, int incrNet, int incrNot) {
        if (!isAvailable()) {
            return;
        }
        database.execSQL("UPDATE adViewTbl SET _wf = _wf + " + incrWifi + " , _mbd = _mbd + " + incrNet + " , _nnw = _nnw + "
                + incrNot + " WHERE _adId = " + adId + " AND _date = " + day);
    }

    /**
     * The "1" where clause matches every row, and SQLite still reports how many rows were removed.
     */
    public final void clearAds() {
        if (!isAvailable()) {
            return;
        }
        database.delete("adTbl", "1", null);
    }

    /**
     * Returns active ads of type code 1, ordered by ascending id. An ad counts as active while
     * _endTime is greater than the toDate form of the current time. If reading fails partway, the
     * ads read so far are returned.
     */
    public final ArrayList getActiveAdsType1() {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }
        String selection = "_type=? AND _endTime > ? ";
        String sortOrder =
                "_adId ASC";
        String[] selectionArg = new String[]{"1", AdLogUtils.toDate(System.currentTimeMillis()) + ""};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArg, null, null,
                sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdContentContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Same query as getActiveAdsType1, but for type code 0.
     */
    public final ArrayList getActiveAdsType0() {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }
        String selection = "_type=? AND _endTime > ? ";
        String sortOrder =
                "_adId ASC";
        String[] selectionArg = new String[]{"0", AdLogUtils.toDate(System.currentTimeMillis()) + ""};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArg, null, null,
                sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdContentContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Same query as getActiveAdsType1, but for type code 2.
     */
    public final ArrayList getActiveAdsType2() {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }
        String selection = "_type=? AND _endTime > ? ";
        String sortOrder =
                "_adId ASC";
        String[] selectionArg = new String[]{"2", AdLogUtils.toDate(System.currentTimeMillis()) + ""};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArg, null, null,
                sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdContentContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the first row with _priority 0 whose _endTime is greater than the current
     * System.currentTimeMillis value, or null. There is no ORDER BY, so when several ads match,
     * SQLite decides which one comes first.
     */
    public final Advertisement getTopPriorityAd() {
        if (!isAvailable()) {
            return null;
        }
        String selection = "_priority = ?" +
                " AND _endTime > ?";

        String orderBy = null;
        String[] selectionArgs =
                {0 + "", System.currentTimeMillis() + ""};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArgs, null, null,
                orderBy);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return AdsDb$AdContentContract.fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            Utils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Looks up one ad by primary key, so at most one row matches. Returns null when the ad is
     * absent, the row is unreadable or the database is unavailable.
     */
    public final Advertisement getAdById(long adId) {
        if (!isAvailable()) {
            return null;
        }
        String selection = "_adId = ? ";
        String sortOrder =
                "_adId ASC";
        String[] selectionArg = new String[]{String.valueOf(adId)};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArg, null, null,
                sortOrder);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return AdsDb$AdContentContract.fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            return null;

        } finally {
            Utils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Keeps only the ads whose ids appear in list and removes every other adTbl row. Ids are
     * joined by their toString form into an IN clause; for example, [3, 8, 12] becomes "_adId NOT
     * IN (3,8,12)".
     */
    public final void deleteAdsNotIn(ArrayList list) {
        if (!isAvailable()) {
            return;
        }
        if (!list.isEmpty()) {
            StringBuilder args = new StringBuilder("(");
            int size = list.size();

            for (int i = 0; i < size; i++) {
                args.append(list.get(i));
                if (i < size - 1) {
                    args.append(",");
                }
            }
            args.append(")");
            database.delete("adTbl", "_adId NOT IN " + args.toString(), null);
        } else {
            // An empty list removes every ad.
            database.delete("adTbl", null, null);
        }
    }

    /**
     * Removes adLTbl rows for ads not in ids. Unlike deleteAdsNotIn, an empty list returns before
     * anything is deleted, so all logs are kept.
     */
    public final void deleteLogsNotIn(ArrayList ids) {
        if (ids.isEmpty()) {
            return;
        }
        if (!isAvailable()) {
            return;
        }
        StringBuilder args = new StringBuilder("(");
        int size = ids.size();

        for (int i = 0; i < size; i++) {
            args.append(ids.get(i));
            if (i < size - 1) {
                args.append(",");
            }
        }
        args.append(")");

        database.delete("adLTbl", "_adId NOT IN " + args.toString(), null);
    }

    /**
     * Removes keyword rows whose _date is below the toDate form of date; rows on that exact value
     * stay.
     */
    public final void deleteKeywordLogsBefore(long date) {
        if (!isAvailable()) {
            return;
        }
        String whereClause = "_date < ? ";
        String[] whereArgs = new String[]{AdLogUtils.toDate(date) + ""};
        database.delete("adLKwTbl", whereClause, whereArgs);
    }

    /**
     * Package-table counterpart of deleteKeywordLogsBefore.
     */
    public final void deletePackageLogsBefore(long date) {
        if (!isAvailable()) {
            return;
        }
        String whereClause = "_date < ? ";
        String[] whereArgs = new String[]{AdLogUtils.toDate(date) + ""};
        database.delete("adLPkgTbl", whereClause, whereArgs);
    }

    /**
     * Removes adFrequencyTbl rows for ads not in ids, building the IN clause the same way as
     * deleteLogsNotIn. An empty list deletes nothing.
     */
    public final void deleteFrequencyNotIn(ArrayList ids) {
        if (ids.isEmpty()) {
            return;
        }
        if (!isAvailable()) {
            return;
        }
        StringBuilder args = new StringBuilder("(");
        int size = ids.size();

        for (int i = 0; i < size; i++) {
            args.append(ids.get(i));
            if (i < size - 1) {
                args.append(",");
            }
        }
        args.append(")");

        database.delete("adFrequencyTbl", "_adId NOT IN " + args.toString(),
                null);
    }

    /**
     * Removes viewability rows whose _date is below the toDate form of date.
     */
    public final void deleteViewLogsBefore(long date) {
        if (!isAvailable()) {
            return;
        }
        String whereClause = "_date < ? ";
        String[] whereArgs = new String[]{AdLogUtils.toDate(date) + ""};
        database.delete("adViewTbl", whereClause, whereArgs);
    }


    /**
     * Returns all active ads of any type, ordered by ascending id, using the same _endTime test as
     * the per-type queries.
     */
    public final ArrayList getActiveAds() {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }
        String selection = "_endTime > ? ";
        String sortOrder =
                "_adId ASC";
        String[] selectionArg = new String[]{AdLogUtils.toDate(System.currentTimeMillis()) + ""};
        Cursor cursor = database.query("adTbl", AdsDb$AdContentContract.columns, selection, selectionArg, null, null,
                sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdContentContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Removes log rows before the toDate form of date whose _ctday is not 1. Count-by-day rows are
     * left for getCompletedLogsBefore and markLogsReported.
     */
    public final void deleteNonCtdayLogsBefore(long date) {
        if (!isAvailable()) {
            return;
        }
        String whereClause = "_time < ? AND _ctday != ?";
        String[] whereArgs = new String[]{AdLogUtils.toDate(date) + "", 1 + ""};
        database.delete("adLTbl", whereClause, whereArgs);
    }

    /**
     * Returns all log rows whose _time equals the toDate form of time. Rows stored with any other
     * time value are not returned.
     */
    public final ArrayList getLogsByTime(long time) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }

        String selection = "_time=?";
        String[] selectionArgs = new String[]{AdLogUtils.toDate(time) + ""};
        Cursor cursor = database.query("adLTbl", AdsDb$AdLogContract.columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns log rows for the toDate form of day that are not yet flagged as reported (_rpt other
     * than 1).
     */
    public final ArrayList getUnreportedLogs(long day) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }

        String selection = "_time=? AND _rpt !=? ";
        String[] selectionArgs = new String[]{AdLogUtils.toDate(day) + "", "1"};
        Cursor cursor = database.query("adLTbl", AdsDb$AdLogContract.columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns count-by-day rows (_ctday 1) whose _time is before the toDate form of timestamp,
     * whether or not they have been reported.
     */
    public final ArrayList getCompletedLogsBefore(long timestamp) {
        ArrayList result = new ArrayList();
        if (!isAvailable()) {
            return result;
        }

        String selection = "_time < ? AND _ctday =? ";
        String[] selectionArgs = new String[]{AdLogUtils.toDate(timestamp) + "", "1"};
        Cursor cursor = database.query("adLTbl", AdsDb$AdLogContract.columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdLogContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }


    /**
     * Returns the frequency rows for one ad, newest _date first.
     */
    public final ArrayList getFrequencyTrackers(long adid) {
        if (!isAvailable()) {
            // Unlike the other list readers, this returns null rather than an empty list when the
            // database is unavailable.
            return null;
        }
        ArrayList result = new ArrayList();
        String selection = "_adId= ? ";
        String orderBy =
                "_date DESC ";
        Cursor cursor = null;
        try {
            cursor = database.query("adFrequencyTbl", AdsDb$AdFrequencyTrackerContract.columns, selection,
                    new String[]{adid + ""}, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(AdsDb$AdFrequencyTrackerContract.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            //ignore
        } finally {
            Utils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Inserts one frequency row with the date passed through toDate. An existing (_adId, _date)
     * row makes the insert throw under CONFLICT_ABORT, and recordFrequency catches that.
     */
    public final void insertFrequency(AdFrequency frequency) {
        if (!isAvailable()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_adId", Long.valueOf(frequency.getAdId()));
        values.put("_imp", Integer.valueOf(frequency.getImpressions()));
        values.put("_clk", Integer.valueOf(frequency.getClicks()));
        values.put("_date", Long.valueOf(AdLogUtils.toDate(frequency.getDate())));
        database.insertWithOnConflict("adFrequencyTbl", null, values, SQLiteDatabase.CONFLICT_ABORT);
    }

    /**
     * Counts one impression for a package. If a row exists for the ad, the toDate value of the
     * current time and the package name, that row is incremented; otherwise a new row with one
     * impression is inserted.
     */
    public final void recordPackageLog(AdKeyPackageLog packageLog) {
        if (!isAvailable()) {
            return;
        }
        Cursor cursor = null;
        try {
            long date = System.currentTimeMillis();

            String selection =
                    "_adId=? AND _date=? AND _pkg =? ";
            cursor = database.query("adLPkgTbl", AdsDb$AdLogPackageContract.columns, selection,
                    new String[]{packageLog.getAdId() + "", AdLogUtils.toDate(date) + "", packageLog.getName()}, null, null,
                    null);
            // The increment matches on the log's own date rather than the current time used in
            // this lookup. Both refer to the same row only when the log's date converts to the
            // same toDate value.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                incrementPackageImpression(packageLog);
                return;
            }
        } catch (Exception ignore) {
            return;
        } finally {
            Utils.closeQuietly(cursor);
        }
        // Impressions are set on the caller's object, so the log passed in is changed by this
        // call.
        packageLog.setImpressions(1);
        if (isAvailable()) {
            // The stored date then comes from toContentValues, which passes this value through
            // toDate.
            packageLog.setDate(AdLogUtils.toDate(System.currentTimeMillis()));
            try {
                // Unlike insertWithOnConflict, insert reports SQL failures by returning -1. The
                // catch records any other exception through Crashlytics without rethrowing.
                database.insert("adLPkgTbl", null, AdsDb$AdLogPackageContract.toContentValues(packageLog));
            } catch (Exception e) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
    }

    /**
     * Keyword counterpart of recordPackageLog. Here the inserted row keeps the date already on the
     * log, passed through toDate, instead of setting it to the current time.
     */
    public final void recordKeywordLog(AdKeyPackageLog keyWordLog) {
        if (!isAvailable()) {
            return;
        }
        Cursor cursor = null;
        try {
            long date = System.currentTimeMillis();

            String selection =
                    "_adId= ? AND _date= ? AND _kw =? ";
            cursor = database.query("adLKwTbl", AdsDb$AdLogKeyWordContract.columns, selection,
                    new String[]{keyWordLog.getAdId() + "", AdLogUtils.toDate(date) + "", keyWordLog.getName()}, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                incrementKeywordImpression(keyWordLog);
                return;
            }
        } catch (Exception ignore) {
            return;
        } finally {
            Utils.closeQuietly(cursor);
        }
        // Sets the caller's log to one impression before the insert.
        keyWordLog.setImpressions(1);
        if (isAvailable()) {
            try {
                database.insert("adLKwTbl", null, AdsDb$AdLogKeyWordContract.toContentValues(keyWordLog));
            } catch (Exception e) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
    }
}
