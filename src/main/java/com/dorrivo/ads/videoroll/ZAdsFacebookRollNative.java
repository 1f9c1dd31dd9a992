/*
 * Wraps one AdInfo entry of type facebook as a roll ad whose VAST content names a placement id.
 * parseDataSync must run first, because it keeps the model and placement id that every later call
 * relies on. The host then reports playback events by placement id through the doAds methods. Each
 * one checks the id against the parsed one and, on a match, gathers that event's VAST tracking
 * URLs and passes them with the content id to ImpressionTracker. Every method catches and logs its
 * own exceptions instead of throwing.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdInfo;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.media.video.vast.model.VastEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZAdsFacebookRollNative {
  private static final String  TAG            = ZAdsFacebookRollNative.class.getSimpleName();

  private Context              mAdsContext    = null;
  private AdInfo               mAdsData       = null;
  /**
   * The doAds calls act only when the caller passes exactly this string.
   */
  private String               mAdsPlacementId = null;
  /**
   * Passed to ImpressionTracker with every batch of tracking URLs.
   */
  private String               mAdsContentId = null;
  /**
   * Kept after parsing so getAdsRawData can return what the parser read.
   */
  private VastParser           mAdsVastParser = null;
  /**
   * Stays null until parsing succeeds; while it is null, id checks fail and no tracking is sent.
   */
  private VastModel            mAdsVastModel  = null;

  /**
   * Playback events the host can report; onAdsVastEvent maps each one to a different group of VAST
   * tracking URLs.
   */
  enum FacebookAdEvent {
    STARTED,
    COMPLETED,
    CLOSED,
    CLICKED
  }

  /**
   * Only stores the arguments; nothing is parsed until parseDataSync.
   */
  ZAdsFacebookRollNative(Context context, AdInfo data, String contentId) {
    mAdsContext = context;
    mAdsData = data;
    mAdsContentId = contentId;
  }

  /**
   * Called from ParseVastDataTast's background thread. Returns true only when the VAST content
   * parses and yields a non-empty placement id.
   */
  final boolean parseDataSync() {
    boolean res = false;
    try {
      mAdsVastParser = new VastParser(mAdsContext, null);
      // res takes the parser's result and gates the model and id lookups.
      if ((res = mAdsVastParser.parse(mAdsData.vastContent))) {
        mAdsVastModel = mAdsVastParser.getVastModel();
        mAdsPlacementId = mAdsVastModel.getPlacementId();
        // A successful parse still counts as a failure when the placement id is null or empty.
        if (mAdsVastModel == null || mAdsPlacementId == null || mAdsPlacementId.length() == 0) {
          res = false;
        }
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "parseDataSync", e);
    }
    return res;
  }

  /**
   * Both skip getters read straight from AdInfo and fall back to false or 0 without one, so they
   * do not depend on parsing.
   */
  public final boolean isAdsAllowSkip() {
    boolean res = false;
    try {
      if (mAdsData != null) {
        res = mAdsData.allowSkip;
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "isAdsAllowSkip", e);
    }
    return res;
  }

  public final long getAdsSkipAfter() {
    long res = 0;
    try {
      if (mAdsData != null) {
        res = mAdsData.skipAfter;
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "getAdsSkipAfter", e);
    }
    return res;
  }

  /**
   * Null until parseDataSync has created the parser.
   */
  public final String getAdsRawData() {
    String res = null;
    try {
      if (mAdsVastParser != null) {
        res = mAdsVastParser.getRawData();
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "getAdsRawData", e);
    }
    return res;
  }

  public final String getAdsPlacementId() {
    String res = null;
    try {
      res = mAdsPlacementId;
    } catch (Exception e) {
      Dorrivo.e(TAG, "getAdsPlacementId", e);
    }
    return res;
  }

  /**
   * All four doAds methods share one pattern. An id that is null, empty or different from the
   * parsed one is ignored without notice, so events meant for other ads are dropped.
   */
  public final void doAdsDisplay(String placementId) {
    Dorrivo.d(TAG, "doAdsDisplay");
    try {
      if (checkIfRightAds(placementId)) {
        onAdsVastEvent(FacebookAdEvent.STARTED);
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "doAdsDisplay", e);
    }
  }

  public final void doAdsComplete(String placementId) {
    Dorrivo.d(TAG, "doAdsComplete");
    try {
      if (checkIfRightAds(placementId)) {
        onAdsVastEvent(FacebookAdEvent.COMPLETED);
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "doAdsComplete", e);
    }
  }

  public final void doAdsClose(String placementId) {
    Dorrivo.d(TAG, "doAdsComplete");
    try {
      if (checkIfRightAds(placementId)) {
        onAdsVastEvent(FacebookAdEvent.CLOSED);
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "doAdsComplete", e);
    }
  }

  public final void doAdsClick(String placementId) {
    Dorrivo.d(TAG, "doAdsclicked");
    try {
      if (checkIfRightAds(placementId)) {
        onAdsVastEvent(FacebookAdEvent.CLICKED);
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "doAdsclicked", e);
    }
  }

  /**
   * True only for a non-empty id equal to mAdsPlacementId after a model was parsed; String.equals
   * makes the match case-sensitive.
   */
  private boolean checkIfRightAds(String placementId) {
    boolean res = false;
    try {
      if (placementId != null && placementId.length() != 0) {
        if (mAdsVastModel != null) {
          if (placementId.equals(mAdsPlacementId)) {
            res = true;
          }
        }
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "checkIfRightAds", e);
    }
    return res;
  }

  // Collects the VAST tracking urls that belong to the event and sends them
  private void onAdsVastEvent(FacebookAdEvent adEvent) {
    try {
      if (mAdsVastModel != null) {
        HashMap<VastEvent, List<String>> vastTrackingEvents = null;
        List<String> vastImpressions = null;
        String vastClickThrough = null;
        List<String> vastClickTrackings = null;
        List<String> trackingUrls = new ArrayList<String>();
        // The inner try keeps values fetched before a failing getter, leaves the rest null, and
        // still lets the switch run.
        try {
          vastTrackingEvents = mAdsVastModel.getTrackingEvents();
          vastImpressions = mAdsVastModel.getImpressions();
          vastClickThrough = mAdsVastModel.getClickData().getClickThroughUrl();
          vastClickTrackings = mAdsVastModel.getClickData().getClickTrackings();
        } catch (Exception e) {
          Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
        switch (adEvent) {
          case STARTED:
            // STARTED sends impression URLs, then creativeView, then start tracking, all in one
            // batch.
            if (vastImpressions != null && vastImpressions.size() != 0) {
              trackingUrls.addAll(vastImpressions);
            }
            List<String> creativeViews = vastTrackingEvents.get(VastEvent
                                        .creativeView);
            if (creativeViews != null && creativeViews.size() != 0) {
              trackingUrls.addAll(creativeViews);
            }
            List<String> startViews = vastTrackingEvents.get(VastEvent
                                      .start);
            if (startViews != null && startViews.size() != 0) {
              trackingUrls.addAll(startViews);
            }
            break;
          case COMPLETED:
            // COMPLETED and CLOSED send the map's list for that event as it is; a missing entry
            // gives null, which the final check skips.
            trackingUrls = vastTrackingEvents.get(VastEvent
                                                  .complete);
            break;
          case CLOSED:
            trackingUrls = vastTrackingEvents.get(VastEvent
                                                  .close);
            break;
          case CLICKED:
            // CLICKED sends the click-through URL itself along with the click tracking URLs.
            if (vastClickThrough != null && vastClickThrough.length() != 0) {
              trackingUrls.add(vastClickThrough);
            }
            if (vastClickTrackings != null && vastClickTrackings.size() != 0) {
              trackingUrls.addAll(vastClickTrackings);
            }
            break;
          default:
            break;
        }
        // Nothing is sent when the event has no URLs.
        if (trackingUrls != null && trackingUrls.size() != 0) {
          ImpressionTracker.getInstance().track(trackingUrls, mAdsContentId);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "onAdsVastEvent", e);
    }
  }
}
