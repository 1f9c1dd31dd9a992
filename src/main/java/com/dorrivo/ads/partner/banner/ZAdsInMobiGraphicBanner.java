/*
 * Loads an InMobi banner for an account and placement taken from the partner key and shows it
 * centred inside a RelativeLayout. SDK callbacks are passed on to mAdsListener. The constructor
 * stores the size and config and builds the root layout. loadAdsPartner checks the key, sets up
 * the SDK, creates and sizes the banner, registers the callbacks, requests the ad and attaches the
 * views. destroyAdsPartner empties the view, turns off auto-refresh and drops the banner, config
 * and listener. Bad config is reported as no fill, and unexpected exceptions during loading are
 * reported as render errors.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.util.DisplayUtils;
import com.dorrivo.util.LayoutSizes;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class ZAdsInMobiGraphicBanner extends ZAdsPartnerBannerAbstract {

    /**
     * Tag for every Dorrivo.e log line this class writes.
     */
    static final String TAG = ZAdsInMobiGraphicBanner.class.getSimpleName();

    /**
     * Holds the banner centred. It is created in the constructor but only added to this view at
     * the end of a load that succeeds.
     */
    private RelativeLayout mRootLayout = null;

    private InMobiBanner mAdsInMobiBanner = null;

    /**
     * Only MEDIUM_RECTANGLE changes the banner size; any other value lets the banner fill its
     * parent.
     */
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Supplies partnerKey and the optional coordinates. It is cleared by destroyAdsPartner.
     */
    private GoogleAdConfig mAdsData = null;

    /**
     * The width and height go into inherited fields; in this class the banner's own size comes
     * from mAdsSize instead.
     */
    public ZAdsInMobiGraphicBanner(Context context, ZAdsBannerSize bannerSize, int bannerWidth, int bannerHeight,
                                   GoogleAdConfig adsData) {
        super(context);

        // Exceptions are swallowed. If mRootLayout stays null, the later addView in loadAdsPartner
        // throws and is reported as a render error.
        try {
            mAdsWidth = bannerWidth;
            mAdsHeight = bannerHeight;
            mAdsSize = bannerSize;
            mAdsData = adsData;

            mRootLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootLayout.setLayoutParams(rootLayoutParams);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // A missing or empty key counts as no fill. With no listener, the method just returns
            // without doing anything.
            if (mAdsData == null || mAdsData.partnerKey == null || mAdsData.partnerKey.length() == 0) {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            // Expected format: "<accountId>/<placementId>"
            String[] phs = mAdsData.partnerKey.split("/");

            // The key "123/456" splits into two parts and passes. "123" gives one part and "a/b/c"
            // gives three, so both fail. split drops trailing empty parts, so "123/" also fails,
            // while "/456" passes with an empty account id.
            if (phs == null || phs.length != 2) {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            String accountId = phs[0];
            String placementId = phs[1];

            // The SDK is initialised with the shared application context on every load, not with
            // the view's own context.
            InMobiSdk.init(Dorrivo.SharedContext, accountId);

            try {
                // A latitude or longitude of exactly 0 counts as unset, so no location is sent.
                // The inner try keeps a location failure from stopping the load.
                if (mAdsData != null && mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                    Location location = new Location("vi");
                    location.setLatitude(mAdsData.latitude);
                    location.setLongitude(mAdsData.longitude);
                    InMobiSdk.setLocation(location);
                }
            } catch (Exception ignored) {
            }

            // A placement id that is not numeric, such as "abc" or " 42", makes Long.valueOf
            // throw, and that is reported as no fill.
            long placementid;
            try {
                placementid = Long.valueOf(placementId);
            } catch (Exception ex) {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                return;
            }

            // The value -1 is treated as "no placement" and reported as no fill.
            if (placementid == -1) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                }
                return;
            }

            // Auto-refresh stays on until destroyAdsPartner turns it off.
            mAdsInMobiBanner = new InMobiBanner(Dorrivo.SharedContext, placementid);
            mAdsInMobiBanner.setEnableAutoRefresh(true);
            int w = 0;
            int h = 0;
            // A medium rectangle is fixed at 300x250 dp converted to pixels. At a density of 2.0
            // that is 600x500 px.
            if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                w = DisplayUtils.dpToPx(mAdsContext, 300);
                h = DisplayUtils.dpToPx(mAdsContext, 250);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The fixed size is used only when both sides are positive; otherwise the banner keeps
            // MATCH_PARENT.
            if (w > 0 && h > 0) {
                rlParams = new RelativeLayout.LayoutParams(w, h);
            }

            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdsInMobiBanner.setLayoutParams(rlParams);
            mAdsInMobiBanner.setListener(new InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                    try {
                        Dorrivo.e(TAG, "onAdLoadSucceeded");
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    Dorrivo.e(TAG, "onAdDisplayed");
                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    Dorrivo.e(TAG, "onAdRewardActionCompleted");
                }

                // A dismissed banner is reported to the host as closed.
                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    try {
                        Dorrivo.e(TAG, "onAdDismissed");
                        if (mAdsListener != null)
                            mAdsListener.onClosed();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                            mAdsListener.onInteracted();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                    Dorrivo.e(TAG, "onUserLeftApplication");
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                    try {
                        if (mAdsListener != null && status != null) {
                            if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                                mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                            }
                        }

                        Dorrivo.e(TAG, "onError: " + status.getMessage());
                    } catch (Exception ignored) {
                    }
                }
            });

            mAdsInMobiBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_ALPHA);
            // The banner is requested before it is attached. The root is added to this view last,
            // after the banner is inside it.
            mAdsInMobiBanner.load();

            mRootLayout.addView(mAdsInMobiBanner);

            addView(mRootLayout);
        } catch (Exception ex) {
            if (mAdsListener != null)
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
        }
    }

    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    /**
     * Views are removed before the banner reference is dropped. Clearing the listener last means
     * nothing notifies the host after teardown.
     */
    @Override
    public void destroyAdsPartner() {
        try {
            // This stops auto-refresh, detaches views and drops references. Clearing the listener means any later
            // callbacks notify nobody.
            removeAllViews();
            if (mAdsInMobiBanner != null) {
                mAdsInMobiBanner.setEnableAutoRefresh(false);
                mAdsInMobiBanner = null;
            }

            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ignored) {
        }
    }
}
