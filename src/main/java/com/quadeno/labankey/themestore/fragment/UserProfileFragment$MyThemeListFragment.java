/*
 * Builds a theme list for the signed-in user. newInstance packs the title, URL, sort type and a
 * count-reporting flag into the fragment arguments. readArguments later unpacks them into the
 * inherited title, URL and request fields, and adds the stored user's email and token as request
 * parameters. parseItems reports the response's "count" first, but only when the flag is set and
 * the hosting activity implements the count callback, and then hands the JSON to the base parser.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.os.Bundle;

import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.user.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment$MyThemeListFragment extends ThemeListFragment {
    private boolean reportsCount = false;
    public static UserProfileFragment$MyThemeListFragment newInstance(String title, String url, int sortType, boolean reportCount) {
        UserProfileFragment$MyThemeListFragment fragment = new UserProfileFragment$MyThemeListFragment();
        fragment.setTitle(title);
        Bundle bundle = new Bundle();
        bundle.putInt("sort_type", sortType);
        bundle.putString("request_url", url);
        bundle.putBoolean("callback", reportCount); // whether the parsed theme count is reported to the activity
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void readArguments(Bundle args) {
        final Context context = getContext();
        final String email = UserInfo.getInstance(context).getEmail(),
                token = UserInfo.getInstance(context).getToken();

        // Defaults to 1 when the argument is absent.
        int sortType = args.getInt("sort_type", 1);
        customTheme = true;
        title = args.getString("title");
        requestUrl = args.getString("request_url");
        reportsCount = args.getBoolean("callback");

        params.put("shared_user_email", email);
        params.put("sort", String.valueOf(sortType));
        params.put("version", "22050151");
        params.put("token", token);
        // Sort type 1, or any value other than 2 or 3, keeps the inherited itemType; 2 selects
        // DOWNLOAD and 3 selects LIKE.
        switch (sortType) {
            case 1:
                break;
            case 2:
                itemType = ThemeListFragment$ITEM_TYPE.DOWNLOAD;
                break;
            case 3:
                itemType = ThemeListFragment$ITEM_TYPE.LIKE;
                break;
        }
    }

    @Override
    public final ArrayList<DownloadableTheme> parseItems(JSONObject js) {
        if(activity instanceof UserProfileFragment$ThemeCountCallback && reportsCount) {
            // A missing or non-integer "count" reports 0 instead of failing the parse.
            try {
                ((UserProfileFragment$ThemeCountCallback) activity).onThemeCount(js.getInt("count"));
            } catch (JSONException e) {
                ((UserProfileFragment$ThemeCountCallback) activity).onThemeCount(0);
            }
        }
        // Items are parsed whether or not a count was reported.
        return super.parseItems(js);
    }
}
