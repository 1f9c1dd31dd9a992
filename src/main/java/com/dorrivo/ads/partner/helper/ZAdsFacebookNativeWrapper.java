/*
 * Turns a Facebook Audience Network NativeAd into an Android view. Callers pass an untyped ad
 * object; only a Transporter, which bundles the native ad with a banner size and an ad-label
 * position, is acted on. register inflates the layout for that size, fills in the call-to-action,
 * advertiser and body texts, adds the ad-options view and registers click targets. destroy
 * releases the wrapped native ad.
 */
package com.dorrivo.ads.partner.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.ads.ZAdsBannerSize;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;

public final class ZAdsFacebookNativeWrapper {
    private static final String TAG = ZAdsFacebookNativeWrapper.class.getSimpleName();

    /**
     * Plain holder filled in by the caller; register needs adNative set, or the exception is
     * logged and the inflated but unfilled layout is returned.
     */
    public static class Transporter {
        public NativeAd adNative = null;
        public ZAdsBannerSize adSize = null;
        /**
         * Read only for FULL_PAGE layouts; the medium rectangle layout ignores it.
         */
        public AdLabelPosition adLabelPos = AdLabelPosition.TOP_LEFT;
    }

    public static enum AdLabelPosition {
        TOP_LEFT, BOTTOM_RIGHT;

        private AdLabelPosition() {
        }
    }

    /**
     * Does nothing for any object that is not a Transporter or whose native ad is null.
     */
    public static void destroy(Object ad) {
        if (ad instanceof Transporter)
            try {
                Transporter transporter = (Transporter) ad;
                if (transporter.adNative != null)
                    transporter.adNative.destroy();
            } catch (Exception e) {
                Dorrivo.e(TAG, "destroy", e);
            }
    }

    /**
     * Returns null when ad is not a Transporter or when the size is neither MEDIUM_RECTANGLE nor
     * FULL_PAGE, because no layout is inflated then.
     */
    public static View register(Context context, Object ad) {
        View view = null;
        if (ad instanceof Transporter) {
            try {
                Transporter transporter = (Transporter) ad;
                LayoutInflater inflater = LayoutInflater.from(context);
                if (transporter.adSize == ZAdsBannerSize.MEDIUM_RECTANGLE)
                    view = inflater.inflate(R.layout.zad__medium_facebook_native, null);
                else if (transporter.adSize == ZAdsBannerSize.FULL_PAGE) {
                    view = inflater.inflate(R.layout.zad__fullpage_facebook_native, null);
                    // Exactly one of the two ad labels is shown; INVISIBLE rather than GONE keeps
                    // the hidden label's space in the layout.
                    if (transporter.adLabelPos == AdLabelPosition.TOP_LEFT) {
                        view.findViewById(R.id.zad_ad_label_ad_top_left).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.zad_ad_label_ad_bottom_right).setVisibility(View.INVISIBLE);
                    } else {
                        view.findViewById(R.id.zad_ad_label_ad_top_left).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.zad_ad_label_ad_bottom_right).setVisibility(View.VISIBLE);
                    }
                }
                if (view != null) {
                    String callToAction = transporter.adNative.getAdCallToAction();
                    String advertiserName = transporter.adNative.getAdvertiserName();
                    String bodyText = transporter.adNative.getAdBodyText();

                    // Both layouts must contain these ids; a missing text view or choices
                    // container throws, and the exception is logged, leaving the view partly
                    // filled but still returned.
                    NativeAdLayout adLayout = (NativeAdLayout) view.findViewById(R.id.zad__ad_layout);
                    MediaView mediaView = (MediaView) view.findViewById(R.id.zad__media_view);
                    AdIconView iconView = (AdIconView) view.findViewById(R.id.zad_ad_icon);
                    View ctaView = view.findViewById(R.id.zad__cta_view);
                    View nativeView = view.findViewById(R.id.zad__native_view);

                    TextView ctaTextView = (TextView) view.findViewById(R.id.zad__cta_text);
                    TextView titleView = (TextView) view.findViewById(R.id.zad_ad_title);
                    TextView bodyView = (TextView) view.findViewById(R.id.zad_ad_body);

                    ctaTextView.setText(callToAction);
                    titleView.setText(advertiserName);
                    bodyView.setText(bodyText);

                    LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.zad__ad_choices_container);
                    // Inserted at index 0 so the ad-options view sits first in its container.
                    adChoicesContainer.addView(new AdOptionsView(context, transporter.adNative, adLayout), 0);

                    //
                    // Create a list of clickable views
                    //
                    if (ctaView != null) {
                        ArrayList<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(ctaView);
                        clickableViews.add(nativeView);
                        // Register the CTA and native views to listen for clicks.

                        transporter.adNative.registerViewForInteraction(ctaView,
                                mediaView,
                                iconView,
                                clickableViews);
                    }
                }
            } catch (Exception e) {
                Dorrivo.e(TAG, "register", e);
            }
        }
        return view;
    }
}
