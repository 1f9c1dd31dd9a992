/*
 * Wraps a Play Billing client to buy in-app items and to mirror owned items into two preference
 * files, one for Play purchases and one for server-recorded ones. connect must run before the
 * query and purchase methods, which return silently while the client isn't ready. Purchases arrive
 * through onPurchasesUpdated or queryPurchases and pass through handlePurchase. It checks the app
 * signature, acknowledges, reports to the server for logged-in users and stores each sku as 1.
 * isPurchased and isPremium then read those files.
 */
package com.quadeno.labankey.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.quadeno.labankey.settings.ui.activity.DispatchRunnable;
import com.quadeno.labankey.settings.ui.activity.SettingsCallbackListener;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BillingHelper extends ContextWrapper implements PurchasesUpdatedListener
{
	/**
	 * Preference key read by isPremium; it equals the Play product id, so saving that product's
	 * sku marks the user premium.
	 */
	public static final String PREF_PREMIUM = "labankey_premium_upgrade";

	public static final String GOOGLE_PREMIUM_PRODUCT = "labankey_premium_upgrade";
	/**
	 * Store code that selects the Play purchase file in getPrefs; any other value selects the
	 * server file.
	 */
	public static final int PURCHASE_GOOGLE = 1;
	/** Purchases recorded by the app's own server (verifyPurchase), kept apart from Google's. */
	public static final int LOCAL_SOURCE = 0;

    private static final String GOOGLE_PURCHASE_FILE = "purchased_file_google";
    private static final String PURCHASE_FILE = "purchased_file";

    public static BillingClientStateListener noOpListener = new BillingHelper$2();

    /**
     * Told of each successful purchase update after the purchases are handled; maintained through
     * addListener and removeListener.
     */
    private final ArrayList<PurchasesUpdatedListener> listeners = new ArrayList<>();
    /** The prices of the items whose details the store has sent (SkuDetails.getPrice), by sku. */
    private final HashMap<String, String> itemPrices = new HashMap<>();
	/**
	 * Null until connect runs; the methods that call isReady dereference it, so they need connect
	 * first.
	 */
	private BillingClient billingClient;

	public BillingHelper(Context contextBase)
	{
		super(contextBase);
	}

    /**
     * Rebuilds the Play purchase file from a query result. On OK the file is wiped and every
     * returned purchase is handled again, so items no longer returned drop out. Any other code
     * leaves the file untouched.
     */
    public static void handlePurchasesResult(final BillingHelper billingHelper, Context context,
            BillingResult billingResult, List<Purchase> list)
    {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK)
        {
            clearPurchases(context, PURCHASE_GOOGLE);
            for (Purchase purchase : list)
            {
                billingHelper.handlePurchase(context, purchase);
            }
        }
    }

    /**
     * Records the price of every returned sku for getItemPrice, then opens the purchase screen for
     * the first entry only; an error code or an empty list starts nothing.
     */
    public static void launchBillingFlow(final BillingHelper billingHelper, Activity activity, BillingResult billingResult, ArrayList<SkuDetails> list)
    {
        final int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingResponseCode.OK && !list.isEmpty())
        {
            for (SkuDetails details : list)
            {
                billingHelper.itemPrices.put(details.getSku(), details.getPrice());
            }
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(list.get(0));
            BillingFlowParams billingFlowParams = builder.build();
            billingHelper.billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    /**
     * Asks asynchronously for owned in-app purchases and routes the result to
     * handlePurchasesResult; without a ready connection nothing is queried.
     */
    static void queryPurchases(final BillingHelper billingHelper, final Context context)
    {
        if (!billingHelper.billingClient.isReady())
        {
            return;
        }

        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType(BillingClient.ProductType.INAPP);
        QueryPurchasesParams queryPurchasesParams = builder.build();

        PurchasesResponseListener purchasesResponseListener = (billingResult, purchases) -> handlePurchasesResult(billingHelper, context,
            billingResult, purchases);

        billingHelper.billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Order matters here. The signature check comes first, so nothing is acknowledged or stored on
     * an unrecognised build. Acknowledgment comes before the order id test, so a purchase whose
     * order id is empty or lacks "GPA." is acknowledged but neither reported nor saved.
     */
    private void handlePurchase(Context context, Purchase purchase)
    {
        if (!AppUtils.isSignatureValid(context))
        {
            // Not valid signed application, don't grant subscription
            return;
        }

        if (!purchase.isAcknowledged())
        {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
            // The acknowledgment result is ignored.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult) -> {});
        }

        String orderId = purchase.getOrderId();
        if (TextUtils.isEmpty(orderId) || !orderId.contains("GPA.")) {
            return;
        }

        final UserInfo userInfo = UserInfo.getInstance(context);
        // Each sku is reported on its own new thread, so the calling thread does not wait for the
        // server.
        if (userInfo.isLoggedIn())
        {
            for (String sku : purchase.getSkus())
            {
                UserAPI api = UserAPI.getInstance(context);
                new Thread(() -> UserAPI.verifyPurchase(api, sku, orderId, null)).start();
            }
        }

        // Saved whether or not the user is logged in, so local ownership does not depend on the
        // server report.
        for (String sku : purchase.getSkus())
        {
            savePurchase(context, PURCHASE_GOOGLE, sku);
        }
    }

    public static void clearPurchases(Context context, int store)
    {
        SharedPreferences prefs = getPrefs(context, store);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the file is empty before any purchase is saved again.
        editor.clear().commit();
    }

    /** A store price as the app shows it: "₫25.000" becomes "25.000 VND"; other forms stay. */
    public static String formatVndPrice(String price)
    {
        return price.startsWith("\u20ab") ? price.substring(1) + " VND" : price;
    }

    /**
     * Formats with grouping and at most one decimal, using English symbols, then appends a space
     * and a suffix sign: 25000.0 gives "25,000" plus the suffix, and 1234.56 gives "1,234.6".
     */
    public static String formatPrice(Double price)
    {
        String originalPrice = "###,###.#";
        DecimalFormat format = new DecimalFormat(originalPrice);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        format.setDecimalFormatSymbols(otherSymbols);
        return format.format(price) + " \u0111";
    }

    private static SharedPreferences getPrefs(Context context, int store)
    {
        // The flag 0 passed below is MODE_PRIVATE.
        if (store == PURCHASE_GOOGLE)
        {
            return context.getSharedPreferences(GOOGLE_PURCHASE_FILE, 0);
        }
        return context.getSharedPreferences(PURCHASE_FILE, 0);
    }

    public static boolean isPremium(Context context)
    {
        boolean premium = false;

        // A missing key reads as 0, so a user counts as premium only when either file stores the
        // key as 1.
        if (getPrefs(context, PURCHASE_GOOGLE).getInt(PREF_PREMIUM, 0) == 1 || getPrefs(context, 0).getInt(PREF_PREMIUM, 0) == 1)
        {
            premium = true;
        }
        return premium;
    }

    /**
     * Opens the system screen for adding a Google account; purchases need one signed in on the
     * device. Started as a new task since the caller may be the keyboard service.
     */
    public static void openAddAccountSettings(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {"com.google"});
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An item counts as owned when either file stores its sku as 1, or when the user is premium
     * and the product id contains the premium package prefix. Premium therefore unlocks every such
     * product.
     */
    public static boolean isPurchased(Context context, String product)
    {
        return getPrefs(context, PURCHASE_GOOGLE).getInt(product, 0) == 1 ||
               getPrefs(context, 0).getInt(product, 0) == 1 ||
               (isPremium(context) && product.contains("com.quadeno.inputmethod.labankey.premium"));
    }

    public static void connectAndRun(Context context, final DispatchRunnable callback)
    {
        // A fresh helper and client are made per call; the listener queries purchases and runs the
        // callback once setup finishes.
        final BillingHelper billingHelper = new BillingHelper(context);
        billingHelper.connect(context, new BillingHelper$1(billingHelper, context, callback));
    }

    public static void savePurchase(Context context, int store, String sku)
    {
        SharedPreferences prefs = getPrefs(context, store);

        SharedPreferences.Editor editor = prefs.edit();
        // Re-saving the same sku just rewrites 1.
        editor.putInt(sku, 1);
        editor.commit();
    }

    /**
     * Builds a new client on each call, replacing the field, and registers this helper for
     * purchase updates; the listener hears when setup ends.
     */
    public final void connect(Context context, BillingClientStateListener listener)
    {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(listener);
    }

    public final void disconnect()
    {
        // Does nothing before connect or while the connection is not ready.
        if (billingClient != null && billingClient.isReady())
        {
            billingClient.endConnection();
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        // Only OK results with a non-null list are handled. Purchases are stored before listeners
        // hear of them, so the stored ones are already readable through isPurchased.
        if (billingResult.getResponseCode() != BillingResponseCode.OK)
        {
            return;
        }

        if (list != null)
        {
            for (Purchase purchase : list)
            {
                handlePurchase(this, purchase);
            }
            for (PurchasesUpdatedListener listener : listeners)
            {
                listener.onPurchasesUpdated(billingResult, list);
            }
        }
    }

	/**
	 * Fetches details of the premium product and hands them straight to the listener; without a
	 * ready connection nothing is sent.
	 */
	public final void queryPremiumDetails(final SettingsCallbackListener listener)
	{
        if (!billingClient.isReady())
        {
            return;
        }

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setType(BillingClient.SkuType.INAPP);
        builder.setSkusList(Collections.singletonList(GOOGLE_PREMIUM_PRODUCT));
        SkuDetailsParams skuDetailsParams = builder.build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
	}

    public final void addListener(PurchasesUpdatedListener listener)
    {
        listeners.add(listener);
    }

    public final void querySkuDetails(final Activity activity, String sku)
    {
        if (!billingClient.isReady())
        {
            return;
        }

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(Collections.singletonList(sku));
        builder.setType(BillingClient.SkuType.INAPP);
        // The details feed launchBillingFlow, which caches prices and starts the purchase on
        // activity.
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, list) -> launchBillingFlow(this, activity, billingResult, (ArrayList) list));
    }

    /** The Play purchase of a store item: its details are looked up, then the billing flow starts on activity. */
    public final void purchaseItem(String sku, Activity activity)
    {
        querySkuDetails(activity, sku);
    }

    /**
     * The price the store gave for sku when its details came, or null while none has come (no
     * Play Store here: none comes).
     */
    public final String getItemPrice(String sku)
    {
        return itemPrices.get(sku);
    }

    public final void removeListener(PurchasesUpdatedListener listener)
    {
        listeners.remove(listener);
    }

}
