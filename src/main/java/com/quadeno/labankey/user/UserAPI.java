/*
 * Process-wide client for the theme store's account endpoints. Every request method except
 * isAccountDeleted first calls refreshToken and returns quietly if no token results. It then posts
 * email, token and its own fields as a form through HttpConnectionUtils and reads a JSON reply.
 * These calls block on the network, so callers start them on worker threads: RequestClickListener,
 * redeemPromotionAsync and the task in checkAccountDeleted. refreshUserInfo keeps the last
 * successful user reply in preferences as an offline fallback, copies balance, name and purchased
 * SKUs into UserInfo and BillingHelper, and then reports downloaded theme ids through
 * syncDeletedThemes.
 */
package com.quadeno.labankey.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.billing.AppUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.StoreApi$CallBackAsyncTask;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI {
    private Context context;
    private UserInfo userInfo;
    private static UserAPI instance;

    public UserAPI(Context context)
    {
        this.context = context;
        this.userInfo = UserInfo.getInstance(context);
    }

    public static UserAPI getInstance(Context context) {
        // Created lazily on the application context so it never holds an activity; the locale is
        // refreshed on every call, not just the first.
        if (instance == null) {
            instance = new UserAPI(context.getApplicationContext());
        }
        if (instance.context != null) {
            SettingsValues.refreshLocale(instance.context);
        }
        return instance;
    }

    public static void clearInstance() {
        // The next getInstance builds a fresh instance that reads UserInfo again.
        instance = null;
    }

    // get token from email
    private void refreshToken() {
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }
        String token = null;
        try {
            // GoogleAuthUtil.getToken blocks, so callers must stay off the main thread. The scope
            // comes from the preferrence_permission preference, with Drive file access as the
            // default. If the call throws or returns an empty token, the previously stored token
            // is kept.
            token = GoogleAuthUtil.getToken(context, userInfo.getEmail(),
                    PrefUtils.getString(context, "preferrence_permission",
                            "oauth2:https://www.googleapis.com/auth/drive.file"));
            if (!TextUtils.isEmpty(token)) {
                userInfo.setToken(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshUserInfo(boolean callLogin) {
        BillingHelper.connectAndRun(context, null);
        refreshToken();
        if (TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());
        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(context).postForm(
                    callLogin ? StoreApi$ThemeStore.loginUrl : StoreApi$ThemeStore.userUrl, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
        try {
            JSONObject jsonObject = null;
            // An empty reply falls back to the last cached reply. Only replies that pass
            // isSuccessResponse are cached, so a failed reply never replaces a good cached one.
            if (TextUtils.isEmpty(response)) {
                response = PrefUtils.getString(context, "key_cache_user_info", null);
                if (!TextUtils.isEmpty(response)) {
                    jsonObject = new JSONObject(response);
                }
            } else {
                jsonObject = new JSONObject(response);
                if (HttpConnectionUtils.isSuccessResponse(jsonObject)) {
                    PrefUtils.putStringSync(context, "key_cache_user_info", jsonObject.toString());
                }
            }

            if (jsonObject != null && HttpConnectionUtils.isSuccessResponse(jsonObject)) {
                boolean userDeleted = jsonObject.has("is_deleted") && jsonObject.getBoolean("is_deleted");
                // A deleted account clears local cloud data and returns before purchases are
                // touched or themes are synced.
                if (userDeleted) {
                    // remove local data
                    DriveAuthActivity.clearCloudData(context);
                    return;
                }

                // Purchases are cleared and then rebuilt from purchasedSKU; when isSignatureValid
                // is false they stay cleared.
                BillingHelper.clearPurchases(context, 0);

                // getDouble, getString and getJSONArray throw on a missing key; the outer catch
                // swallows that, and the theme sync below is skipped.
                userInfo.setMoney(jsonObject.getDouble("money"));
                userInfo.setUserName(jsonObject.getString("name"));
                if (AppUtils.isSignatureValid(context)) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("purchasedSKU");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        BillingHelper.savePurchase(context, 0, jsonArray.getString(i));
                    }
                }
            }
            // Reached with a fresh, cached or missing reply, as long as nothing above threw.
            ArrayList<String> listThemes = DBHelper.getInstance(context).getDownloadedThemeIds();
            if (listThemes.size() > 0)
            {
                syncDeletedThemes(listThemes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all ids in one request, so ids t1 and t2 become the form value ["t1","t2"]. They are
     * removed locally only on a success reply; otherwise they stay for the next refreshUserInfo. A
     * JSONException from parsing the reply propagates to the caller.
     */
    public void syncDeletedThemes(final ArrayList<String> listThemes) throws JSONException
    {
        refreshToken();
        if (TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("email", userInfo.getEmail());
        map.put("token", userInfo.getToken());
        JSONArray earnedAchievementList = new JSONArray();
        for (String id : listThemes)
        {
            earnedAchievementList.put(id);
        }
        map.put("ids", earnedAchievementList.toString());

        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.saveDownloadedThemesUrl, map);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
            return;
        }

        if (!TextUtils.isEmpty(response))
        {
            if (StoreApi$ThemeStore.isSuccess(new JSONObject(response)))
            {
                for (String id : listThemes)
                {
                    DBHelper.getInstance(context).removeDownloadedTheme(id);
                }
            }
        }

    }
    /**
     * Does nothing for logged-out users. Otherwise it asks the server in the background, and on
     * deletion clears cloud data, finishes the activity and restarts MainActivity as a new task
     * with animation disabled; errors and a false result are ignored.
     */
    public void checkAccountDeleted(final Activity activity) {
        final UserInfo userInfo = UserInfo.getInstance(activity);
        if (!userInfo.isLoggedIn()) {
            return;
        }

        final StoreApi$CallBackAsyncTask<Void, Void, Boolean> asyncTask = new StoreApi$CallBackAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return isAccountDeleted(UserAPI.this);
            }
        };
        asyncTask.executeWithListener(new ResponseListener<Boolean>() {
            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onSuccess(Boolean accountDeleted) {
                if (accountDeleted) {
                    DriveAuthActivity.clearCloudData(activity);
                    activity.finish();

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("LBKEY_SETTING.disableAnimation", true);
                    activity.startActivity(intent);
                }
            }

        }, new Void[0]);
    }

    /**
     * A server error of 0 means success: the purchase is saved locally under productId and the
     * cached user-info entry is removed. The callback gets the server code and JSON whenever the
     * reply parses, and -1 and null for no reply or bad JSON.
     */
    public static void verifyPurchase(UserAPI userAPI, String productId, String extra, final UserAPI$OnRequestAPI onRequestAPI) {
        userAPI.refreshToken();

        if (TextUtils.isEmpty(userAPI.userInfo.getToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("email", userAPI.userInfo.getEmail());
        map.put("token", userAPI.userInfo.getToken());
        map.put("sku", productId);
        map.put("orderid", extra);

        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(userAPI.context).postForm(StoreApi$ThemeStore.purchaseUrl, map);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    BillingHelper.savePurchase(userAPI.context, 0, productId);
                    // clear cache information
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(userAPI.context);
                    sharedPreferences.edit().remove("key_cache_user_info").commit();
                }
                if (onRequestAPI != null) {
                    onRequestAPI.onResult(error, jsonObject);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (onRequestAPI != null) {
            onRequestAPI.onResult(-1, null);
        }
    }

    /**
     * Same reply handling as verifyPurchase. On success refreshUserInfo(false) runs on this thread
     * before the callback, so balance and purchases are updated by the time the callback fires.
     */
    public static void redeemPromotion(UserAPI userAPI, String code, final UserAPI$OnRequestAPI onRequestAPI) {
        userAPI.refreshToken();

        if (TextUtils.isEmpty(userAPI.userInfo.getToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("email", userAPI.userInfo.getEmail());
        map.put("token", userAPI.userInfo.getToken());
        map.put("version", String.valueOf(24100151));
        map.put("promotion_code", code);

        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(userAPI.context).postForm(StoreApi$ThemeStore.claimPromotionUrl, map);
        } catch (IOException e) {
            Crashlytics.recordNonNetworkException(e);
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int error = jsonObject.getInt("error");
                if (error == 0) {
                    userAPI.refreshUserInfo(false);
                }
                if (onRequestAPI != null) {
                    onRequestAPI.onResult(error, jsonObject);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (onRequestAPI != null) {
            onRequestAPI.onResult(-1, null);
        }
    }

    /**
     * Posts the id to saveDownloadedThemeUrl; the reply is ignored and network errors are only
     * logged.
     */
    public static void deleteById(UserAPI userAPI, String id) {
        userAPI.refreshToken();

        if (TextUtils.isEmpty(userAPI.userInfo.getToken())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userAPI.userInfo.getEmail());
        params.put("token", userAPI.userInfo.getToken());
        params.put("id", id);
        try {
            HttpConnectionUtils.getInstance(userAPI.context).postForm(StoreApi$ThemeStore.saveDownloadedThemeUrl, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
    }

    /** Records a downloaded theme on the account (deleteById, on the caller's thread). */
    public void downloadTheme(String theme) {
        deleteById(this, theme);
    }

    /**
     * Uses the stored token without calling refreshToken. No reply, bad JSON or a missing flag all
     * return false, so only an explicit is_deleted true counts.
     */
    static boolean isAccountDeleted(UserAPI userAPI) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userAPI.userInfo.getEmail());
        params.put("token", userAPI.userInfo.getToken());
        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(userAPI.context).postForm(
                    StoreApi$ThemeStore.userUrl, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("is_deleted") && jsonObject.getBoolean("is_deleted")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void showErrorToast(int error) {
        // Unlisted codes show as "Unknown error(n)", so 7 becomes "Unknown error(7)"; -1 is the
        // code the request methods report when no usable reply arrived.
        String errorMsg = "Unknown error(" + error + ")";
        switch (error) {
            case -101:
                errorMsg = context.getString(2131886990);
                break;

            case -1:
                errorMsg = context.getString(2131887003);
                break;

            case 40:
                errorMsg = context.getString(2131887007);
                break;

            case -42:
                errorMsg = context.getString(2131887010);
                break;

            case -41:
                errorMsg = context.getString(2131887009);
        }
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    }

    /** redeemPromotion on a worker thread (it blocks on the network); the callback runs there too. */
    public static void redeemPromotionAsync(final UserAPI userAPI, final String code, final UserAPI$OnRequestAPI onRequestAPI) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                redeemPromotion(userAPI, code, onRequestAPI);
            }
        }).start();
    }

    /**
     * The price text comes from BillingHelper.formatPrice(info.rating). The positive button hands
     * off to RequestClickListener; the negative button has no listener.
     */
    public static void confirmPurchase(Activity activity, LabanThemeInfo info, final ProgressDialog dialog, final UserAPI$OnRequestAPI callback) {
        CustomDialog dlgConfirm = new CustomDialog(activity);
        dlgConfirm.setMessage(activity.getString(R.string.store_item_confirm_purchase_content,
                BillingHelper.formatPrice(info.rating)));
        dlgConfirm.setPositiveButton(activity.getString(R.string.custom_menu_ok), new RequestClickListener(activity, dialog, info, callback));
        dlgConfirm.setNegativeButton(activity.getString(R.string.custom_menu_cancel), null);
        dlgConfirm.show();
    }
}
