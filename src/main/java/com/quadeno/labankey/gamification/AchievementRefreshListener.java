/*
 * Response listener that refreshes achievements with the context given at construction, on success
 * and on error alike. As a result the refresh follows every request that resetGamification sends
 * with it, whatever the outcome.
 */
package com.quadeno.labankey.gamification;

import android.content.Context;

import com.quadeno.labankey.themestore.ResponseListener;

import org.json.JSONObject;

class AchievementRefreshListener implements ResponseListener<JSONObject> {
    final Context appContext;

    AchievementRefreshListener(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onSuccess(JSONObject object) {
        AchievementUtils.refreshAchievements(appContext);
    }

    @Override
    public void onError(Exception ex) {
        AchievementUtils.refreshAchievements(appContext);
    }
}
