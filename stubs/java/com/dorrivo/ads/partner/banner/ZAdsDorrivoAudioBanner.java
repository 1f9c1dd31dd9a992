/* Stand-in, written for the build, for ZAdsDorrivoAudioBanner of the Dorrivo ads SDK (com.dorrivo): the
 * project holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.control.ZAudioControl;
import com.dorrivo.core.AdErrorType;
import com.dorrivo.media.lanmelix.LanmelixEvent;
import com.dorrivo.media.lanmelix.LanmelixResult;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.model.data.AdData;
import com.dorrivo.util.LayoutSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio banner of the ad server: the audio document of the ad (same form as VAST: media file,
 * impressions, tracking events) is read, its sound plays in a ZAudioControl panel, and the
 * banner's audio listener gets the load, impression, events and clicks with their tracking urls.
 */
public class ZAdsDorrivoAudioBanner extends ZAdsDorrivoHtmlBanner {
    private ZAudioControl mAudioControl = null;
    private VastModel mModel = null;
    private boolean mPlaying = false;

    public ZAdsDorrivoAudioBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdData adData) {
        super(context, adsSize, adsWidth, adsHeight, adData);
    }

    @Override
    public void loadAdsPartner() {
        try {
            String xml = mAdsData != null && mAdsData.adInfo != null ? mAdsData.adInfo.vastContent : null;
            VastParser parser = new VastParser(getContext(), null);
            if (xml == null || !parser.parse(xml) || parser.getVastModel().getMediaUrl() == null) {
                if (mAdsLanmelixListener != null) {
                    mAdsLanmelixListener.onLanmelixLoadFinished(null);
                } else if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }
            mModel = parser.getVastModel();
            mAudioControl = new ZAudioControl(getContext());
            mAudioControl.setAudioEventListener(new ZAudioControl.AudioEventListener() {
                @Override
                public void onStarted() {
                    if (mAdsLanmelixListener != null) {
                        mAdsLanmelixListener.onLanmelixImpression(mModel.getImpressions());
                    }
                    report(LanmelixEvent.start, VastEvent.start);
                }

                @Override
                public void onCompleted() {
                    mPlaying = false;
                    report(LanmelixEvent.complete, VastEvent.complete);
                }

                @Override
                public void onInteracted() {
                    if (mAdsLanmelixListener != null) {
                        mAdsLanmelixListener.onLanmelixClick(mModel.getVideoClicks().getClickThrough(), mModel.getVideoClicks().getClickTracking());
                    }
                }

                @Override
                public void onSkipped() {
                    mPlaying = false;
                    report(LanmelixEvent.close, VastEvent.close);
                }

                @Override
                public void onError() {
                    mPlaying = false;
                    if (mAdsLanmelixListener != null) {
                        mAdsLanmelixListener.onLanmelixError("audio error", mModel.getErrorUrls());
                    }
                }
            });
            mAudioControl.setAudioUrl(mModel.getMediaUrl());
            addView(mAudioControl, 0, new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            if (mAdsLanmelixListener != null) {
                mAdsLanmelixListener.onLanmelixLoadFinished(new LanmelixResult(mModel.getMediaUrl(), mModel.getImpressions()));
            }
            mAudioControl.play();
            mPlaying = true;
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    private void report(LanmelixEvent event, VastEvent vastEvent) {
        if (mAdsLanmelixListener == null || mModel == null) {
            return;
        }
        List<String> urls = mModel.getTrackingEvents().get(vastEvent);
        mAdsLanmelixListener.onLanmelixEvent(event, urls != null ? urls : new ArrayList<String>());
    }

    @Override
    public boolean isVastOrLanmelixPlaying() {
        return mPlaying;
    }

    @Override
    public void pauseAdsPartner() {
        super.pauseAdsPartner();
        if (mAudioControl != null && mAudioControl.isPlaying()) {
            mAudioControl.pause();
            report(LanmelixEvent.pause, VastEvent.pause);
        }
    }

    @Override
    public void resumeAdsPartner() {
        super.resumeAdsPartner();
        if (mAudioControl != null && mPlaying) {
            mAudioControl.play();
            report(LanmelixEvent.resume, VastEvent.resume);
        }
    }

    @Override
    public void destroyAdsPartner() {
        mPlaying = false;
        if (mAudioControl != null) {
            mAudioControl.stop();
            mAudioControl = null;
        }
        mAdsLanmelixListener = null;
        super.destroyAdsPartner();
    }
}
