/*
 * Builds a theme list for another user's shared themes. newInstance stores the sort type, URL,
 * that user's email and the title as arguments. readArguments turns them into the inherited title,
 * request URL and request parameters. Unlike the signed-in user's list, it sends no token and
 * never reports a count.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;

public class UserProfileFragment$UserThemeListFragment extends ThemeListFragment {
    public static UserProfileFragment$UserThemeListFragment newInstance(int sortType, String url, String userEmail, String title) {
        UserProfileFragment$UserThemeListFragment fragment = new UserProfileFragment$UserThemeListFragment();
        fragment.setTitle(title);
        Bundle bundle = new Bundle();
        bundle.putInt("sort_type", sortType);
        bundle.putString("request_url", url);
        bundle.putString("user_email", userEmail);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void readArguments(Bundle args) {
        title = args.getString("title");
        int sortType = args.getInt("sort_type", 1);
        requestUrl = args.getString("request_url");
        // An absent email argument is sent as an empty string rather than null.
        params.put("shared_user_email", args.getString("user_email", ""));
        params.put("sort", String.valueOf(sortType));
        params.put("version", "22050151");
        // Sort types other than 2 (DOWNLOAD) and 3 (LIKE) keep the inherited itemType.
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
}
