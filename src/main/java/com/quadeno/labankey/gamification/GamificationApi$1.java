/*
 * Background task that uploads the given stats with GamificationApi.uploadStats and yields the
 * server's JSON reply. On an I/O or JSON error it records the error through setError and returns
 * null. I/O errors are also passed to Crashlytics.recordNonNetworkException.
 */
package com.quadeno.labankey.gamification;

import android.content.Context;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.StoreApi;

import com.quadeno.labankey.themestore.StoreApi$CallBackAsyncTask;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GamificationApi$1 extends StoreApi$CallBackAsyncTask<Void, Void, JSONObject>
{
    final Context context;
    /**
     * Each element must be a Pair of timestamp and report-entry list, the shape that uploadStats
     * casts to.
     */
    final ArrayList stats;

    GamificationApi$1(Context context, ArrayList stats)
    {
        this.context = context;
        this.stats = stats;
    }

    @Override
    protected final JSONObject doInBackground(Void[] voids)
    {
        try
        {
            return GamificationApi.uploadStats(context, stats);
        }
        catch (IOException e)
        {
            setError(e);
            Crashlytics.recordNonNetworkException(e);
        }
        catch (JSONException e)
        {
            setError(e);
        }
        return null;
    }
}
