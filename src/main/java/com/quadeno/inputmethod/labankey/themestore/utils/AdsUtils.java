/*
 * Runs a rewarded-ad flow. requestReward shows a waiting dialog and fetches an ad token from the
 * store server, then calls showRewardAd, which shows an already loaded ad or starts a load. The
 * listener built by createAd finishes that work: it shows the ad when a load completes while a
 * show is pending, claims the reward with the stored token, and reloads after the ad closes. The
 * static request path and the listener share the pendingShow, requesting, rewardShown, status and
 * adsToken fields. createAd must run before loadAd, which uses incentivizedAds without a null
 * check. The class also builds the reward certificate dialog and reads a remote switch for ad
 * views.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsIncentivized;
import com.dorrivo.ads.ZAdsListener;
import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.drawable.konfetti.KonfettiView;
import com.quadeno.inputmethod.drawable.konfetti.Shape;
import com.quadeno.inputmethod.drawable.konfetti.Size;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.themestore.ResponseListener;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsUtils {
    /**
     * Waiting dialog, created by requestReward on first use and reused after that.
     */
    private Dialog dialog;

    enum AdsStatus{
        ADS_LOADING, ADS_NOT_LOAD, ADS_LOAD_SUCCESS, ADS_LOAD_FAIL
    }

    /**
     * Stays null until createAd runs; the lifecycle methods below do nothing while it is null.
     */
    ZAdsIncentivized incentivizedAds = null;

    /**
     * Set by showRewardAd and sent with the reward claim, so a claim uses the token from the
     * latest request.
     */
    String adsToken = "";
    /**
     * True from requestReward until the ad is shown, fails to load, or dismissDialog runs; it lets
     * onAdsLoadFinished show the ad as soon as loading ends.
     */
    boolean pendingShow = false;
    /**
     * True while an ad shown by this class is open, cleared when it closes; its inverse is passed
     * to the listener as the closed flag.
     */
    boolean rewardShown = false;
    /**
     * True while the token fetch is in flight, so a load that finishes first does not show the ad
     * before a token is known.
     */
    public boolean requesting = false;
    AdsStatus status = AdsStatus.ADS_NOT_LOAD;

    Context context;

    AdsUtilsListener listener;

    public AdsUtils(Context context, AdsUtilsListener listener){
        this.context = context;
        this.listener = listener;
    }

    public static void initAds(Context context){
        Dorrivo.initSdk(context);
    }

    public final void createAd(){
        incentivizedAds = new ZAdsIncentivized(context, StoreApi.getAppId());
        incentivizedAds.setAdsRewardExtras("Hello rewarded");
        incentivizedAds.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsOpened() {
                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "onAdsOpened");
                CounterLogger.count(context, "ar_opened");
            }

            @Override
            public void onAdsLoadFinished() {
                status = AdsStatus.ADS_LOAD_SUCCESS;
                // When the token is still being fetched the show waits; the fetch's success path
                // then calls showRewardAd, which finds the ad loaded.
                if (pendingShow && !requesting){
                    incentivizedAds.show();
                    FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Show ads reward");
                    CounterLogger.count(context, "ar_show");
                    rewardShown = true;
                    pendingShow = false;
                    dismissDialog();
                } else {
                    rewardShown = false;
                }
            }

            @Override
            public void onAdsRewarded(Object o, String s) {
                super.onAdsRewarded(o, s);
                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "On ads reward");
                CounterLogger.count(context, "ar_on_reward");

                StoreApi.AdsReward.claimRewardAsync(context, new ResponseListener() {
                    @Override
                    public void onSuccess(Object o) {
                        final JSONObject json = (JSONObject) o;
                        // A null response body is ignored, so the listener gets no callback.
                        if (json != null) {
                            try {
                                int money = json.getInt("money");
                                int diamond = json.getInt("reward");
                                // Closed is true when the claim result arrives after the ad has
                                // already been closed.
                                listener.onRewardClaimed(money, diamond, !rewardShown);
                                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Ads reward success");
                                CounterLogger.count(context, "ar_claim_success");
                            } catch (JSONException e) {
                                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Claim reward error:" + json.toString());
                                CounterLogger.count(context, "ar_claim_error");
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Exception ex) {
                        FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Claim reward fail:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }, adsToken);
            }

            @Override
            public void onAdsLoadFailed(int i) {
                status = AdsStatus.ADS_LOAD_FAIL;
                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Ads load fail:" + i);
                CounterLogger.count(context, "ar_load_failed");
                // The user sees an alert only when a request is waiting on this load.
                if (pendingShow) {
                    CustomDialog.showAlert(context, context.getString(R.string.reward_error), context.getString(R.string.reward_error_retry));
                    dismissDialog();
                }
            }

            @Override
            public void onAdsClosed() {
                pendingShow = false;
                rewardShown = false;
                // Starts the next load at once so a later request can show without waiting.
                loadAd();
                listener.onAdsDismissed();
            }

            @Override
            public void onAdsInteracted() {
                FirebaseAnalytics.logEvent(context, "ADS_REWARD", "on ads interacted");
                CounterLogger.count(context, "ar_interacted");
            }
        });
    }

    /**
     * Needs createAd to have run first.
     */
    public final void loadAd(){
        status = AdsStatus.ADS_LOADING;
        incentivizedAds.loadAds();
    }

    /**
     * If no ad is loaded, nothing is shown here; the show happens later in onAdsLoadFinished,
     * provided pendingShow is still set.
     */
    public final void showRewardAd(String token){
        this.adsToken = token;
        if (incentivizedAds != null && incentivizedAds.isAdsLoaded()){
            dismissDialog();
            incentivizedAds.show();
            FirebaseAnalytics.logEvent(context, "ADS_REWARD", "Show ads reward");
            CounterLogger.count(context, "ar_show");
            rewardShown = true;
        } else {
            // Skips a second load while one is running.
            if (status != AdsStatus.ADS_LOADING) {
                loadAd();
            }
        }
    }

    /**
     * Also clears pendingShow, so a load that finishes later does not show the ad.
     */
    public final void dismissDialog(){
        pendingShow = false;
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public final AdsStatus getStatus(){
        return status;
    }

    public final boolean isRewardShown(){
        return rewardShown;
    }

    public final boolean isWaitingToShow(){
        return pendingShow;
    }

    public final void pauseAds(){
        if (incentivizedAds != null)
            incentivizedAds.onPause();
    }

    public final void resumeAds(){
        if (incentivizedAds != null)
            incentivizedAds.onResume();
    }

    public final void destroyAds(){
        if (incentivizedAds != null)
            incentivizedAds.onDestroy();
    }

    public final void startAds(){
        if (incentivizedAds != null)
            incentivizedAds.onStart();
    }

    public final void stopAds(){
        if (incentivizedAds != null)
            incentivizedAds.onStop();
    }

    /**
     * After a failed load no token is fetched: the user is told to retry and a new load starts.
     * Otherwise the waiting dialog is shown and the ad is shown once both the token and the ad are
     * ready.
     */
    public static void requestReward(final Context context, final AdsUtils utils){
        if (utils.getStatus() == AdsStatus.ADS_LOAD_FAIL) {
            String retry = context.getString(R.string.reward_error_retry);
            CustomDialog.showAlert(context, context.getString(R.string.reward_error_load), retry);
            utils.loadAd();
        } else {
            utils.pendingShow = true;
            if (utils.dialog == null) {
                View waitingLayout = LayoutInflater.from(utils.context).inflate(R.layout.waiting_reward_layout, null);
                utils.dialog = CustomDialog.create(utils.context, waitingLayout);
            }
            utils.dialog.show();

            // Cleared by the success callback; onFailure leaves it set.
            utils.requesting = true;
            StoreApi.AdsReward.fetchAdTokenAsync(context, new ResponseListener() {
                final Context ctx = context;
                @Override
                public void onSuccess(Object o) {
                    final Pair<String, Integer> json = (Pair<String, Integer>) o;
                    utils.requesting = false;
                    int errorCode = json.second;
                    // Error code 0 means a token came back; any other code closes the dialog and
                    // reports an error.
                    if (errorCode == 0) {
                        String token = json.first;
                        if (token.length() > 0) {
                            // Starts the first load here; showRewardAd then sees ADS_LOADING and
                            // does not load again.
                            if (utils.getStatus() == AdsStatus.ADS_NOT_LOAD)
                                utils.loadAd();
                            utils.showRewardAd(token);
                        } else {
                            // An empty token closes the waiting dialog without any alert.
                            utils.dismissDialog();
                        }

                    } else if (errorCode == -114){
                        // Code -114 is reported to the user with the out-of-stock message and
                        // counted on its own.
                        utils.dismissDialog();
                        CustomDialog.showAlert(ctx, ctx.getString(R.string.ads_out_of_stock), ctx.getString(R.string.reward_error_retry));
                        FirebaseAnalytics.logEvent(ctx, "ADS_REWARD", "Ads out of stock");
                        CounterLogger.count(ctx, "ar_out_of_stock");
                    } else {
                        utils.dismissDialog();
                        FirebaseAnalytics.logEvent(ctx, "ADS_REWARD", "Ad token error:" + errorCode);
                        CounterLogger.count(ctx, "ar_token_error");
                        // The error code is appended to the message, e.g. " (500)".
                        CustomDialog.showAlert(ctx, ctx.getString(R.string.reward_error_load) + " (" + errorCode + ")", ctx.getString(R.string.reward_error_retry));
                    }
                }

                @Override
                public void onFailure(final Exception ex) {
                    utils.dismissDialog();
                    FirebaseAnalytics.logEvent(ctx, "ADS_REWARD", "Ad token fail:" + ex.getMessage());
                    CustomDialog.showAlert(ctx, ctx.getString(R.string.reward_error_try_later), ctx.getString(R.string.reward_error_retry));
                }
            });
        }
    }

    /**
     * Builds, without showing, a dialog that states the diamond reward and the current balance;
     * the pop-in animation runs when it is shown.
     */
    public static Dialog createRewardDialog(final Context context, int diamond){
        View certificateLayout = LayoutInflater.from(context).inflate(R.layout.reward_certificate_layout, null);
        final Dialog certificateDialog = CustomDialog.create(context, certificateLayout);

        TextView tvReward = (TextView) certificateLayout.findViewById(R.id.tv_reward_title);
        tvReward.setText(Html.fromHtml(String.format(context.getString(R.string.reward_edm_content), BillingHelper.formatPrice(Double.valueOf(diamond)))));

        TextView tvBalance = (TextView) certificateLayout.findViewById(R.id.balance_diamond);
        // The balance is read from UserInfo when the dialog is built, not when it is shown.
        tvBalance.setText(BillingHelper.formatPrice(Double.valueOf(UserInfo.getInstance(context).getBalance())));

        View btnOpenNow = certificateLayout.findViewById(R.id.btn_open_now);
        btnOpenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certificateDialog.dismiss();
            }
        });

        certificateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog dialog = (Dialog)dialogInterface;
                View certificate = dialog.findViewById(R.id.certificate);
                // Starts almost invisible and grows to full size with an overshoot over 350 ms.
                certificate.setScaleX(0.0001f);
                certificate.setScaleY(0.0001f);
                certificate.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator()).setDuration(350);

                KonfettiView konfettiView = (KonfettiView)dialog.findViewById(R.id.viewKonfetti);
                konfettiView.a().
                        a(new int[]{0xFFFFFF00, Color.GREEN, Color.MAGENTA}).
                        a().
                        b().
                        c().
                        d().
                        a(new Shape[]{Shape.RECT, Shape.CIRCLE, Shape.CIRCLE}).
                        a(new Size[] {new Size(12)}).
                        a(konfettiView.getWidth() + 50.0f, konfettiView.getHeight() + 50.0f).
                        e();
            }
        });

        return certificateDialog;
    }

    public static boolean isAdViewEnabled(Context context){
        // False when the remote setting is absent.
        return RemoteSettings.getInstance(context).getBooleanSetting("enable_ad_view", false);
    }
}
