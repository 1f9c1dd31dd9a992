/* Stand-in, written for the build, for ZAdsDorrivoVideoBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.control.VastPlayerView;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.model.data.AdData;
import com.dorrivo.util.LayoutSizes;

/**
 * Video banner of the ad server: the VAST document of the ad (vastContent, else adsVastData)
 * plays in a VastPlayerView, which reports to the banner's VAST listener (load, impression,
 * events, clicks). The video starts as soon as it is ready; sound only when soundOn.
 */
public class ZAdsDorrivoVideoBanner extends ZAdsPartnerBannerAbstract {
    static final String TAG = ZAdsDorrivoVideoBanner.class.getSimpleName();

    protected final ZAdsBannerSize mAdsSize;
    protected final boolean mAdsSoundOn;
    protected AdData mAdsData;
    protected VastPlayerView mAdsVastControl = null;
    private boolean mPlaying = false;

    public ZAdsDorrivoVideoBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdData adData, boolean soundOn) {
        super(context);
        mAdsSize = adsSize;
        mAdsWidth = adsWidth;
        mAdsHeight = adsHeight;
        mAdsData = adData;
        mAdsSoundOn = soundOn;
    }

    protected String getVastXml() {
        if (mAdsData == null || mAdsData.adInfo == null) {
            return null;
        }
        return mAdsData.adInfo.vastContent != null ? mAdsData.adInfo.vastContent : mAdsData.adInfo.adsVastData;
    }

    @Override
    public void loadAdsPartner() {
        try {
            String xml = getVastXml();
            if (xml == null || xml.length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                params = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(params);
            setBackgroundColor(Color.BLACK);
            mAdsVastControl = new VastPlayerView(getContext(), mAdsVastListener);
            mAdsVastControl.setupPlayer();
            mAdsVastControl.setupSurface();
            mAdsVastControl.setupControls();
            mAdsVastControl.setAdMode(true);
            addView(mAdsVastControl, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            mAdsVastControl.loadVast(xml);
            mAdsVastControl.play();
            mPlaying = true;
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    @Override
    public boolean isVastOrLanmelixPlaying() {
        return mPlaying && mAdsVastControl != null && mAdsVastControl.isPrepared();
    }

    @Override
    public void pauseAdsPartner() {
        if (mAdsVastControl != null) {
            mAdsVastControl.pause();
        }
    }

    @Override
    public void resumeAdsPartner() {
        if (mAdsVastControl != null && mPlaying) {
            mAdsVastControl.play();
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            mPlaying = false;
            if (mAdsVastControl != null) {
                mAdsVastControl.stop();
                mAdsVastControl = null;
            }
            removeAllViews();
            mAdsData = null;
            mAdsListener = null;
            mAdsVastListener = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }
}
