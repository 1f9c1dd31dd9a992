package com.quadeno.labankey.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A10: premium and paid themes stay behind the store's purchase and the app's signature check. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    @Test
    public void premiumStaysUnpaidAndAPaidThemeStaysLocked() throws Exception {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TextView buy = activity.findViewById(R.id.premium_individual_container);
        assertTrue("the offer shows its word", buy.isShown() && buy.getHeight() > 0 && buy.length() > 0);
        buy.performClick();   // no Play Store here
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingHelper.isPremium(activity));
        assertFalse(activity.isFinishing());

        // a purchase the store reports is granted only to the release-signed app
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"" + activity.getPackageName()
                + "\",\"productIds\":[\"labankey_premium_upgrade\",\"theme_gold\"],\"purchaseState\":0,"
                + "\"purchaseToken\":\"tok\",\"acknowledged\":true}", "signature");
        activity.mBillingHelper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        LabanThemeInfo paidTheme = new LabanThemeInfo();
        paidTheme.productId = "theme_gold";
        assertFalse(BillingHelper.isPremium(activity));
        assertTrue(paidTheme.isPaid());
        assertFalse(paidTheme.isPurchased(activity));

        activity.findViewById(R.id.premium_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playAnsweringWithTheItemDetailsShowsThePriceOnTheLabel() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ReflectionHelpers.setField(activity.mBillingHelper, "billingClient", new PlayAnswering());
        activity.onBillingSetupFinished(OK);   // Play connected: the screen asks for the premium item's details
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TextView price = activity.findViewById(R.id.upgrade_price);
        assertEquals(activity.getString(R.string.upgrade_powerkey_for, "25.000 VND"), price.getText().toString());
        assertTrue(price.isShown() && price.getHeight() > 0);
        assertFalse(activity.isFinishing());
        assertFalse("a price shown buys nothing", BillingHelper.isPremium(activity));
    }

    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    /** Test only: Play connected and answering with the details of the items asked for (price "₫25.000"); it sells nothing. */
    static final class PlayAnswering extends BillingClient {
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"\u20ab25.000\","
                            + "\"price_amount_micros\":25000000000,\"price_currency_code\":\"VND\",\"title\":\"Premium\"}"));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            listener.onSkuDetailsResponse(OK, details);
        }
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public void startConnection(BillingClientStateListener listener) { listener.onBillingSetupFinished(OK); }
        @Override public void endConnection() {}
        @Override public BillingResult isFeatureSupported(String feature) { return OK; }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return OK; }
        @Override public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) { return OK; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {}
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {}
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {}
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {}
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {}
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {}
        @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {}
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {}
    }
}
