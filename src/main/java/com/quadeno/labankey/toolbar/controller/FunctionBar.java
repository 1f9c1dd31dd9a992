package com.quadeno.labankey.toolbar.controller;

import android.content.Context;
import android.location.Location;

import com.quadeno.labankey.toolbar.OnSearchWebContent;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.api.BaseApi;
import com.quadeno.labankey.toolbar.api.ContactApi;
import com.quadeno.labankey.toolbar.api.FoursquareApi;
import com.quadeno.labankey.toolbar.api.YouTubeApi;
import com.quadeno.labankey.toolbar.api.ZingMp3Api;

import java.util.HashMap;

/**
 * Factory class, use it to request FunctionBar
 * <p/>
 * Example usage:
 * <code>
 * FunctionBar.getInstance(context).search(ToolbarType.YOUTUBE, keyword, location, onSearchWebContent);
 * </code>
 */
public class FunctionBar {
    /**
     * Created once and shared by every caller.
     */
    private static FunctionBar instance;

    private HashMap<ToolbarType, BaseApi> apis;

    private Context context;

    private FunctionBar(Context context) {
        this.apis = new HashMap<>();
        this.context = context;
    }

    /**
     * Keeps the application context so the singleton never holds an Activity. The context passed
     * on later calls is ignored.
     */
    public static FunctionBar getInstance(Context context) {
        if (instance == null) {
            instance = new FunctionBar(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each ToolbarType gets one API object, created on its first search and reused after that, so
     * later searches and cancel reach the same instance.
     */
    public final void search(ToolbarType type, String query, Location mLocation, OnSearchWebContent onSearchWebContent) {
        if (!apis.containsKey(type)) {
            if (type == ToolbarType.YOUTUBE) {
                YouTubeApi api = new YouTubeApi(context);
                apis.put(type, api);
            } else if (type == ToolbarType.MP3ZING) {
                ZingMp3Api api = new ZingMp3Api(context);
                apis.put(type, api);
            } else if (type == ToolbarType.FOURSQUARE) {
                FoursquareApi api = new FoursquareApi(context);
                apis.put(type, api);
            } else if (type == ToolbarType.CONTACT) {
                ContactApi api = new ContactApi(context);
                apis.put(type, api);
            }
        }

        BaseApi baseApi = apis.get(type);
        baseApi.startSearch(query, onSearchWebContent);
    }

    /**
     * Does nothing for a type that has never been searched.
     */
    public final void cancel(ToolbarType type) {
        if (apis.containsKey(type)) {
            BaseApi baseApi = apis.get(type);
            baseApi.cancelSearch();
        }
    }
}
