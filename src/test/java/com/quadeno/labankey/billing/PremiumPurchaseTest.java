package com.quadeno.labankey.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.PremiumActivity;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
