/*
 * Process-wide singleton for server calls tied to the user's account. Each background request
 * starts a new Thread running one of the UserAPI$ runnables; each of them refreshes the auth token
 * and skips the request when no token results. syncUserInfo fetches balance, name and purchased
 * skus, falling back on a cached copy in preferences when the request yields nothing. It then
 * uploads downloaded theme ids still waiting in the database. Purchase error codes become toasts,
 * and purchases are confirmed through a dialog.
 */
package com.quadeno.inputmethod.labankey.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.AppUtils;
import com.quadeno.labankey.billing.BillingHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI {
    /**
     * Created lazily by getInstance. clearInstance drops it, so the next getInstance builds a new
     * one with a fresh UserInfo lookup.
     */
    private static UserAPI instance = null;
    Context context;
    UserInfo userInfo;

    private UserAPI(Context context) {
        this.context = context;
        userInfo = UserInfo.getInstance(context);
    }

    public static UserAPI getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so that the singleton does not hold on to an activity.
            instance = new UserAPI(context.getApplicationContext());
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void syncUserInfoAsync() {
        new Thread(new UserAPI$1(this)).start();
    }

    /**
     * Asks GoogleAuthUtil for a token for the stored email, which blocks on the network. The scope
     * comes from the preferrence_permission preference, or a default scope if that is unset. With
     * no email it does nothing. On an exception or an empty result the previously stored token is
     * kept, so callers' empty-token checks fail only when no token was ever stored.
     */
    final void refreshAuthToken() {
        if (TextUtils.isEmpty(userInfo.getEmail())) return;

        try {
            String scope = PrefUtils.getString(context,
                    "preferrence_permission", "oauth2:https://www.googleapis.com/auth/drive.file");
            String newToken = GoogleAuthUtil.getToken(context, userInfo.getEmail(), scope);
            if(!TextUtils.isEmpty(newToken)) {
                userInfo.setToken(newToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must be called from non-UI thread.
     */
    public final void syncUserInfo() {
        BillingHelper.connectService(context);

        refreshAuthToken();
        // Without a token there is no request and no cache read, and pending ids are not
        // submitted.
        if(TextUtils.isEmpty(userInfo.getToken()))  {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());

        JSONObject jsonObject = null;
        String res;
        try {
            res = HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.USER_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            res = null;
        }
        try {
            // When the request fails or returns nothing, the JSON last saved under
            // key_cache_user_info is used. A fresh reply is cached only if isSuccess accepts it,
            // so a rejected reply never overwrites the cache.
            if (TextUtils.isEmpty(res)) {
                res = PrefUtils.getString(context, "key_cache_user_info", null);
                if (!TextUtils.isEmpty(res)) {
                    jsonObject = new JSONObject(res);
                }
            } else {
                jsonObject = new JSONObject(res);
                if (HttpConnectionUtils.isSuccess(jsonObject)) {
                    PrefUtils.putStringSync(context, "key_cache_user_info", jsonObject.toString());
                }
            }

            if (jsonObject != null) {
                if (HttpConnectionUtils.isSuccess(jsonObject)) {
                    // Clears the LOCAL_SOURCE purchase entries before rewriting them from
                    // purchasedSKU. When hasValidSignature fails, they are cleared and nothing is
                    // rewritten.
                    BillingHelper.clearPreferences(context, BillingHelper.LOCAL_SOURCE);

                    // A missing money, name or purchasedSKU field throws here. The outer catch
                    // then ends the method, so pending ids are not submitted on that run.
                    userInfo.setMoney(jsonObject.getDouble("money"));
                    userInfo.setUserName(jsonObject.getString("name"));

                    if (AppUtils.hasValidSignature(context)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("purchasedSKU");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String sku = jsonArray.getString(i);
                            BillingHelper.putPurchaseState(context, sku, BillingHelper.PURCHASED, BillingHelper.LOCAL_SOURCE);
                        }
                    }
                }
            }

            // submit pending items:
            List<String> pendingIds = DBHelper.getInstance(context).getDownloadedThemeIds();
            // Pending ids are still submitted when neither the request nor the cache gave any user
            // data.
            if (pendingIds.size() > 0) {
                submitPendingIds(pendingIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all ids in one form field as a JSON array string; for example, ids a and b become
     * ["a","b"]. Only when the reply passes isSuccess are those ids removed from the database, so
     * ids from a failed upload stay and are sent again on the next sync. A JSONException from an
     * unparsable reply propagates to the catch in syncUserInfo.
     */
    private void submitPendingIds(List<String> ids) throws JSONException {
        refreshAuthToken();
        if(TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", userInfo.getEmail());
        params.put("token", userInfo.getToken());

        JSONArray jsonArray = new JSONArray();
        for (String id : ids) {
            jsonArray.put(id);
        }
        params.put("ids", jsonArray.toString());
        String res;
        try {
            res = HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.SAVE_DOWNLOADED_THEMES_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // On a network failure the ids stay in the database.
            return;
        }

        if (!TextUtils.isEmpty(res)) {
            JSONObject jsonObject = new JSONObject(res);
            if (StoreApi$ThemeStore.isSuccess(jsonObject)) {
                for (String id : ids) {
                    DBHelper.getInstance(context).removeDownload(id);
                }
            }
        }
    }

    /**
     * Fire-and-forget: each call starts its own thread, and no result is reported.
     */
    public final void reportItemId(final String itemId) {
        new Thread(new UserAPI$2(this, itemId)).start();
    }

    /**
     * The callback may be null. When given, it is called from the new thread, except when no token
     * is available, in which case it is never called.
     */
    public final void verifyPurchase(String sku, String orderId, final UserAPI$OnRequestAPI callback) {
        new Thread(new UserAPI$4(this, sku, orderId, callback)).start();
    }

    /**
     * Same threading and callback rules as verifyPurchase. On success, user info is synced before
     * the callback runs.
     */
    public final void applyPromotionCode(final String promotionCode, final UserAPI$OnRequestAPI callback) {
        new Thread(new UserAPI$5(this, promotionCode, callback)).start();
    }

    /**
     * Maps a code from OnRequestAPI to a string resource and shows a long toast. A code with no
     * case, such as 7, shows "Unknown error(7)". Toast needs a thread with a Looper, so this is
     * meant to be called from the UI thread.
     */
    public final void showErrorToast(int error) {
        int resId = 0;
        switch (error) {
            case -42:
                resId = R.string.purchase_error_purchased;
                break;
            case 40:
                resId = R.string.purchase_error_money;
                break;
            case -41:
                resId = R.string.purchase_error_registrar;
                break;
            case -1:
                resId = R.string.purchase_error_network;
                break;
            case -101:
                resId = R.string.purchase_error_invalid_code;
                break;
        }

        String msg = resId == 0 ?  "Unknown error(" + error + ")" : context.getString(resId);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the user to confirm a purchase, showing the formatted price. OK shows the given
     * progress dialog and starts verifyPurchase through UserAPI$6; cancel has no listener.
     */
    public static void confirmPurchase(Activity activity, LabanThemeInfo info, final ProgressDialog dialog, final UserAPI$OnRequestAPI callback) {
        CustomDialog dlgConfirm = new CustomDialog(activity);
        dlgConfirm.setMessage(activity.getString(R.string.store_item_confirm_purchase_content,
                BillingHelper.formatPrice(info.price)));
        dlgConfirm.setPositiveButton(activity.getString(R.string.custom_menu_ok), new UserAPI$6(dialog, activity, info, callback));
        dlgConfirm.setNegativeButton(activity.getString(R.string.custom_menu_cancel), null);
        dlgConfirm.show();
    }
}
