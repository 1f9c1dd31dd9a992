/*
 * Fills a sliding tab screen with three theme lists, either for the signed-in user's own shared
 * themes or for another user's. The choice depends on whether a user_email argument is present.
 * Each list fragment gets its title, sort type and URL through a Bundle, and rebuilds its request
 * params from it in readArguments. Sort types 2 and 3 switch the item type to DOWNLOAD and LIKE.
 * For the signed-in user's lists, only the first tab reports the server's theme count to an
 * activity that implements ThemeCountCallback.
 */
package com.quadeno.labankey.themestore.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.user.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * {@link BaseSlidingTabFragment} for MyStoreTheme, UserTheme download and UserTheme like
 */
public class UserProfileFragment extends BaseSlidingTabFragment {
    @Override
    protected final void readArguments(Bundle arguments) {
        // A missing email defaults to empty, which selects the signed-in user's own lists.
        String email = arguments.getString("user_email", "");
        if(TextUtils.isEmpty(email)) {
            // All three own lists share one URL and differ only in sort type 1, 2 and 3; only the
            // first has counting turned on.
            fragments.add(MyThemeListFragment.newInstance(activity.getString(2131887124), StoreApi$ThemeStore.mySharedThemesUrl, 1, true));
            fragments.add(MyThemeListFragment.newInstance(activity.getString(2131887126), StoreApi$ThemeStore.mySharedThemesUrl, 2, false));
            fragments.add(MyThemeListFragment.newInstance(activity.getString(2131887127), StoreApi$ThemeStore.mySharedThemesUrl, 3, false));
        } else {
            // Another user's lists are filtered by that user's email.
            fragments.add(UserThemeListFragment.newInstance(1, email, activity.getString(2131887124)));
            ThemeListFragment downloadFragment = UserThemeListFragment.newInstance(2, email, activity.getString(2131887126));
            // The item type is also set on the instance here, and readArguments sets the same
            // value again from the sort type.
            downloadFragment.itemType = ThemeListFragment.ITEM_TYPE.DOWNLOAD;
            fragments.add(downloadFragment);
            ThemeListFragment likeFragment = UserThemeListFragment.newInstance(3, email, activity.getString(2131887127));
            likeFragment.itemType = ThemeListFragment.ITEM_TYPE.LIKE;
            fragments.add(likeFragment);
        }
    }

    /**
     * Implemented by an activity that wants the number of shared themes the server reports.
     */
    public interface ThemeCountCallback {
        void onThemeCountChanged(int count);
    }

    public static class UserThemeListFragment extends ThemeListFragment {
        /**
         * Everything readArguments needs is packed into the arguments Bundle, so the fragment can
         * be rebuilt from it.
         */
        public static UserThemeListFragment newInstance(int sortType, String userEmail, String title) {
            UserThemeListFragment themeFragment = new UserThemeListFragment();
            themeFragment.title = title;
            Bundle bundle = new Bundle();
            bundle.putInt("sort_type", sortType);
            bundle.putString("request_url", "https://store.example/api/themes/get-shared-themes ");
            bundle.putString("user_email", userEmail);
            bundle.putString("title", title);
            themeFragment.setArguments(bundle);

            return themeFragment;
        }

        @Override
        protected final void readArguments(Bundle arguments) {
            title = arguments.getString("title");
            // Without a stored sort type, sort 1 is used and the item type is left as it is.
            int sortType = arguments.getInt("sort_type", 1);
            requestUrl = arguments.getString("request_url");
            String shareEmail = arguments.getString("user_email", "");

            // These params are what the list request sends: whose themes to fetch, the sort order
            // and a fixed version number.
            params.put("shared_user_email", shareEmail);
            params.put("sort", String.valueOf(sortType));
            params.put("version", String.valueOf(24100151));

            // Sort 2 lists by downloads and sort 3 by likes; any other value keeps the default
            // item type.
            switch (sortType) {
                case 2:
                    itemType = ITEM_TYPE.DOWNLOAD;
                    break;
                case 3:
                    itemType = ITEM_TYPE.LIKE;
                    break;
            }
        }
    }

    public static class MyThemeListFragment extends ThemeListFragment {
        /**
         * Set from the "callback" argument; when true, each parsed page reports its count.
         */
        private boolean countEnabled = false;

        public static MyThemeListFragment newInstance(String title, String requestUrl, int sortType, boolean countEnabled) {
            MyThemeListFragment themeFragment = new MyThemeListFragment();
            themeFragment.title = title;
            Bundle bundle = new Bundle();
            bundle.putInt("sort_type", sortType);
            bundle.putString("request_url", requestUrl);
            bundle.putBoolean("callback", countEnabled);
            bundle.putString("title", title);
            themeFragment.setArguments(bundle);

            return themeFragment;
        }

        @Override
        public final ArrayList parseItems(JSONObject jsonObject) {
            // The count only goes out when the activity implements the callback and counting is
            // on.
            if (activity instanceof ThemeCountCallback && countEnabled) {
                try {
                    ((ThemeCountCallback) activity).onThemeCountChanged(jsonObject.getInt("count"));
                } catch (JSONException e) {
                    ((ThemeCountCallback) activity).onThemeCountChanged(0);
                }
            }
            // The items themselves are parsed by the base class as usual.
            return super.parseItems(jsonObject);
        }

        @Override
        protected final void readArguments(Bundle arguments) {
            // Email and token come from the signed-in user, not from the arguments.
            String email = UserInfo.getInstance(getContext()).getEmail();
            String token = UserInfo.getInstance(getContext()).getToken();
            int sortType = arguments.getInt("sort_type", 1);
            // Marks this list as showing the user's own shared themes.
            sharedMode = true;
            title = arguments.getString("title");
            requestUrl = arguments.getString("request_url");
            countEnabled = arguments.getBoolean("callback");

            params.put("shared_user_email", email);
            params.put("sort", String.valueOf(sortType));
            params.put("version", String.valueOf(24100151));
            // The token is sent along with the request, unlike another user's lists, which send
            // none.
            params.put("token", token);

            switch (sortType) {
                case 2:
                    itemType = ITEM_TYPE.DOWNLOAD;
                    break;
                case 3:
                    itemType = ITEM_TYPE.LIKE;
                    break;
            }
        }
    }
}
