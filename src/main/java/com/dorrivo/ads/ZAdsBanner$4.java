/*
 * Turns a schedule result into a staged partner banner, with one callback per creative source.
 * Every callback acts only while the banner's mAdsIsSchedule flag is set. If a VAST or LANMELIX
 * creative is playing, it just moves on to the next slot. If the payload is null or lacks an id,
 * it reports -3 to mAdsLoadListener. Otherwise it copies the delay time (outside debuggable
 * builds), stores the payload in mAdsData, builds the matching banner into mTempBanner, wires its
 * listeners and calls loadAdsPartner, scheduling the next slot when auto-refresh is on.
 * onEmptyAdsToShow instead drops the flag and restarts loading.
 */
package com.dorrivo.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoAudioBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoHtmlBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoRichBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoVideoBanner;
import com.dorrivo.ads.partner.banner.ZAdsCriteoGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookVideoBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleDFPGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleDFPNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsInMobiGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsInMobiNativeBanner;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.GoogleAdConfig;
import com.dorrivo.listener.AdsShowListener;

class ZAdsBanner$4 implements AdsShowListener {
   /**
    * Owning banner. Every callback reads and writes its fields directly, so this listener keeps no
    * state of its own and all staging happens on the banner.
    */
   final ZAdsBanner banner;

   ZAdsBanner$4(ZAdsBanner banner) {
      this.banner = banner;
   }

   /**
    * Runs when the schedule has nothing to show. Instead of leaving the slot empty, it calls
    * loadAds again with the same mAdsLoadTag, which starts the load-and-schedule cycle over.
    */
   @Override
   public void onEmptyAdsToShow() {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoEmptyAdsToShow");
         if(this.banner.mAdsIsSchedule) {
            Dorrivo.d(ZAdsBanner.TAG, "onDorrivoEmptyAdsToShow call load request");
            // The flag is cleared before loadAds, so a second empty callback that arrives before
            // the reload finishes finds it false and starts no second load. The load listener's
            // onAdsLoadFinished sets the flag back to true.
            this.banner.mAdsIsSchedule = false;
            this.banner.loadAds(this.banner.mAdsLoadTag);
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoEmptyAdsToShow", e);
      }

   }

   /**
    * Stages a ZAdsDorrivoNativeBanner for the given AdData. The other AdData callbacks below
    * follow the same steps and differ only in the banner class and in the extra listener or sound
    * flag they pass.
    */
   @Override
   public void onDorrivoBannerShow(AdData adData) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoBannerShow");
         if(this.banner.mAdsIsSchedule) {
            // While a VAST or LANMELIX creative is playing, the current banner is kept and the check
            // moves to the next slot instead of swapping views. The same rule is repeated in every
            // show callback below.
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adData == null) {
               if(this.banner.mAdsLoadListener != null) {
                  this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
               }
            } else {
               // Outside debuggable builds, the delay is taken from the ad's info. In a debuggable
               // build, mAdsDelayTime keeps the value it already had.
               if(!Dorrivo.isDebuggable()) {
                  // adData.adInfo is assumed non-null. If it is null, the NullPointerException
                  // lands in the catch below, so nothing is staged and no next slot is scheduled.
                  this.banner.mAdsDelayTime = adData.adInfo.delayTime;
               }

               // mAdsData is set before the banner is built, so it already refers to this payload
               // while the partner banner loads.
               this.banner.mAdsData = adData;
               this.banner.mTempBanner = new ZAdsDorrivoNativeBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adData);
               // The partner listener is attached before loadAdsPartner so that the results of
               // this load are reported to mAdsPartnerListener.
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               // Without auto-refresh this is a one-shot show: nothing in this callback schedules
               // another slot.
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoBannerShow", e);
      }

   }

   /**
    * Video creative, built like the native case but also given a sound flag and the VAST listener.
    */
   @Override
   public void onDorrivoVideoBannerShow(AdData adData) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoVideoBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adData == null) {
               if(this.banner.mAdsLoadListener != null) {
                  this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
               }
            } else {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = adData.adInfo.delayTime;
               }

               this.banner.mAdsData = adData;
               boolean soundOn;
               // Sound is on only when the ad is not muted and the app prefers sound. With
               // muted=false and the preference true, the result is true. With muted=true, it is
               // false whatever the preference, and a false preference gives false even for an
               // unmuted ad.
               if(!adData.adInfo.muted && this.banner.mAdsVideoSoundOnPrefer) {
                  soundOn = true;
               } else {
                  soundOn = false;
               }

               this.banner.mTempBanner = new ZAdsDorrivoVideoBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adData, soundOn);
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               // The VAST listener is attached before loadAdsPartner, like the partner listener,
               // so this creative's VAST events reach mAdsVastListener from the start of the load.
               this.banner.mTempBanner.setAdsVastListener(this.banner.mAdsVastListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoVideoBannerShow", e);
      }

   }

   /**
    * Audio creative. No sound flag is passed, and the extra listener is the LANMELIX one.
    */
   @Override
   public void onDorrivoAudioBannerShow(AdData adData) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoAudioBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adData == null) {
               if(this.banner.mAdsLoadListener != null) {
                  this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
               }
            } else {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = adData.adInfo.delayTime;
               }

               this.banner.mAdsData = adData;
               this.banner.mTempBanner = new ZAdsDorrivoAudioBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adData);
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               // Audio banners take the LANMELIX listener where video and rich banners take the VAST
               // one.
               this.banner.mTempBanner.setAdsLanmelixListener(this.banner.mAdsLanmelixListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoVideoBannerShow", e);
      }

   }

   /**
    * Rich creative, built like the video case, with the same muted-and-preference sound rule and
    * the VAST listener.
    */
   @Override
   public void onDorrivoRichBannerShow(AdData adData) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoRichBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adData == null) {
               if(this.banner.mAdsLoadListener != null) {
                  this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
               }
            } else {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = adData.adInfo.delayTime;
               }

               this.banner.mAdsData = adData;
               boolean soundOn;
               if(!adData.adInfo.muted && this.banner.mAdsVideoSoundOnPrefer) {
                  soundOn = true;
               } else {
                  soundOn = false;
               }

               this.banner.mTempBanner = new ZAdsDorrivoRichBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adData, soundOn);
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.setAdsVastListener(this.banner.mAdsVastListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoRichBannerShow", e);
      }

   }

   /**
    * HTML creative, staged exactly like the native case.
    */
   @Override
   public void onDorrivoHtmlBannerShow(AdData adData) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDorrivoRichBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adData == null) {
               if(this.banner.mAdsLoadListener != null) {
                  this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
               }
            } else {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = adData.adInfo.delayTime;
               }

               this.banner.mAdsData = adData;
               // HTML banners take no sound flag and no VAST or LANMELIX listener.
               this.banner.mTempBanner = new ZAdsDorrivoHtmlBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adData);
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDorrivoHtmlBannerShow", e);
      }

   }

   /**
    * Google banner from a GoogleAdConfig. Unlike the AdData callbacks, a config whose adUnitId is
    * null or empty is rejected the same way as a null config, with -3.
    */
   @Override
   public void onAdMobBannerShow(GoogleAdConfig config) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onAdMobBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(config != null && config.adUnitId != null && config.adUnitId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = config.delayTime;
               }

               this.banner.mAdsData = config;
               // adType is compared case-sensitively with "native". A null adType, "banner" or
               // "Native" all select the graphic banner.
               if(config.adType != null && config.adType.equals("native")) {
                  // Google banners receive the app's sound preference as is, not combined with any
                  // config field here, plus the content URL and the targeting data.
                  this.banner.mTempBanner = new ZAdsGoogleNativeBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, this.banner.mAdsVideoSoundOnPrefer, config, this.banner.mAdsContentUrl, this.banner.mAdsTargetingData);
               } else {
                  this.banner.mTempBanner = new ZAdsGoogleGraphicBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, this.banner.mAdsVideoSoundOnPrefer, config, this.banner.mAdsContentUrl, this.banner.mAdsTargetingData);
               }

               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onAdMobBannerShow", e);
      }

   }

   /**
    * DFP banner, with the same adUnitId validation and native/graphic choice as onAdMobBannerShow,
    * using the DFP banner classes.
    */
   @Override
   public void onDFPBannerShow(GoogleAdConfig config) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onDFPBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(config != null && config.adUnitId != null && config.adUnitId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = config.delayTime;
               }

               this.banner.mAdsData = config;
               if(config.adType != null && config.adType.equals("native")) {
                  this.banner.mTempBanner = new ZAdsGoogleDFPNativeBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, this.banner.mAdsVideoSoundOnPrefer, config, this.banner.mAdsContentUrl, this.banner.mAdsTargetingData);
               } else {
                  this.banner.mTempBanner = new ZAdsGoogleDFPGraphicBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, this.banner.mAdsVideoSoundOnPrefer, config, this.banner.mAdsContentUrl, this.banner.mAdsTargetingData);
               }

               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onDFPBannerShow", e);
      }

   }

   /**
    * Facebook banner, with the same adUnitId validation and native/graphic choice. The Facebook
    * banners get only the config, with no sound preference, content URL or targeting data.
    */
   @Override
   public void onFacebookBannerShow(GoogleAdConfig config) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onFacebookBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(config != null && config.adUnitId != null && config.adUnitId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = config.delayTime;
               }

               this.banner.mAdsData = config;
               if(config.adType != null && config.adType.equals("native")) {
                  this.banner.mTempBanner = new ZAdsFacebookNativeBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, config);
               } else {
                  this.banner.mTempBanner = new ZAdsFacebookGraphicBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, config);
               }

               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onFacebookBannerShow", e);
      }

   }

   /**
    * Facebook video arrives as an AdInfo rather than a config. It is validated on placementId
    * instead of adUnitId, and the banner also receives mAdsContentId.
    */
   @Override
   public void onFacebookVideoBannerShow(AdInfo adInfo) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onFacebookBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(adInfo != null && adInfo.placementId != null && adInfo.placementId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = adInfo.delayTime;
               }

               this.banner.mAdsData = adInfo;
               if(adInfo.placementId != null) {
                  this.banner.mTempBanner = new ZAdsFacebookVideoBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, adInfo, this.banner.mAdsContentId);
               }

               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onFacebookBannerShow", e);
      }

   }

   /**
    * InMobi banner. Only the native variant receives mAdsContentId; the graphic one gets just the
    * config.
    */
   @Override
   public void onInMobiBannerShow(GoogleAdConfig config) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onInMobiBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(config != null && config.adUnitId != null && config.adUnitId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = config.delayTime;
               }

               this.banner.mAdsData = config;
               if(config.adType != null && config.adType.equals("native")) {
                  this.banner.mTempBanner = new ZAdsInMobiNativeBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, config, this.banner.mAdsContentId);
               } else {
                  this.banner.mTempBanner = new ZAdsInMobiGraphicBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, config);
               }

               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onMobFoxBannerShow", e);
      }

   }

   /**
    * Criteo banner. It is always the graphic variant, and config.adType is not consulted.
    */
   @Override
   public void onCriteoBannerShow(GoogleAdConfig config) {
      try {
         Dorrivo.d(ZAdsBanner.TAG, "onCriteoBannerShow");
         if(this.banner.mAdsIsSchedule) {
            if(this.banner.checkIfVastOrLanmelixIsPlaying()) {
               this.banner.scheduleNextTime();
            } else if(config != null && config.adUnitId != null && config.adUnitId.length() != 0) {
               if(!Dorrivo.isDebuggable()) {
                  this.banner.mAdsDelayTime = config.delayTime;
               }

               this.banner.mAdsData = config;
               this.banner.mTempBanner = new ZAdsCriteoGraphicBanner(this.banner.mAdsContext, this.banner.mAdsBannerSize, this.banner.mAdsWidth, this.banner.mAdsHeight, config);
               this.banner.mTempBanner.setAdsPartnerListener(this.banner.mAdsPartnerListener);
               this.banner.mTempBanner.loadAdsPartner();
               if(this.banner.mAdsAutoRefresh) {
                  this.banner.scheduleNextTime();
               }
            } else if(this.banner.mAdsLoadListener != null) {
               this.banner.mAdsLoadListener.onAdsLoadFailed(-3);
            }
         }
      } catch (Exception e) {
         Dorrivo.e(ZAdsBanner.TAG, "onMobFoxBannerShow", e);
      }

   }
}
