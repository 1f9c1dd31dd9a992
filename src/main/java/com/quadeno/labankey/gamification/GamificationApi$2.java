/*
 * Background task behind claimRewardAsync: it calls GamificationApi.claimReward for claimId and
 * yields its pair of error code and reward. I/O and JSON errors go to setError and make the result
 * null. I/O errors also go to Crashlytics.recordNonNetworkException.
 */
package com.quadeno.labankey.gamification;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.StoreApi;

import com.quadeno.labankey.themestore.StoreApi$CallBackAsyncTask;
import java.io.IOException;

import org.json.JSONException;

class GamificationApi$2 extends StoreApi$CallBackAsyncTask<Void, Void, Pair<Integer, Integer>>
{
    final Context context;
    final int claimId;

    GamificationApi$2(Activity activity, int claimId)
    {
        this.context = activity;
        this.claimId = claimId;
    }

    @Override
    protected final Pair<Integer, Integer> doInBackground(Void[] voids)
    {
        try
        {
            return GamificationApi.claimReward(context, claimId);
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
