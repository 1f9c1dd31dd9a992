/*
 * Tracks one VAST ad for a native player. parseDataSync parses the entry's VAST data, keeps the
 * model and its tracking maps, and succeeds only if a media URL is present. The player then calls
 * the public doAds methods with the URL it is playing. A call does nothing unless that URL equals
 * the model's media URL; otherwise it sends the matching tracking URL lists, with the content id,
 * through the ImpressionTracker singleton. Progress calls fire each second-offset tracker once per
 * playback and the quartile events in order. doAdsComplete restores the fired offsets and resets
 * the quartile counter so a replay fires them again.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdInfo;
import com.dorrivo.core.ImpressionTracker;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.util.DurationParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ZAdsDorrivoRollNative {
	private static final String TAG = ZAdsDorrivoRollNative.class.getSimpleName();

	private Context mAdsContext = null;

	/**
	 * Next quartile step to check, counting up from 0. Step 0 only advances the counter to 1, and
	 * steps 1 to 3 map to the quartile events.
	 */
	private int mAdsCurrentQuartile = 0;

	private String mAdsContentId = null;

	private VastModel mAdsVastModel = null;
	private VastParser mAdsVastParser = null;

	private AdInfo mAdsData = null;
	private ZAdsVideoRollListener mAdsListener = null;

	private HashMap<VastEvent, List<String>> mAdsTrackingEventMap = null;
	/**
	 * Offset in seconds to tracking URLs that have not fired during the current playback; entries
	 * are removed as they fire.
	 */
	private HashMap<Integer, List<String>> mAdsTrackingProgressMap = null;
	/**
	 * Offsets fired during the current playback, held until doAdsComplete moves them back.
	 */
	private HashMap<Integer, List<String>> mAdsTrackingProgressMapTemp = null;

	ZAdsDorrivoRollNative(final Context pContext, final AdInfo pAdsData, String pAdsContentId, final ZAdsVideoRollListener pAdsListener) {
		mAdsContext = pContext;
		mAdsData = pAdsData;
		mAdsContentId = pAdsContentId;
		mAdsListener = pAdsListener;
	}

	/**
	 * Must succeed before the doAds methods do anything, since checkIfRightAds needs the parsed
	 * model and its media URL. A missing media URL makes this return false but keeps the model and
	 * maps set.
	 */
	final boolean parseDataSync() {
		boolean ret = false;
		try {
			mAdsVastParser = new VastParser(mAdsContext, null);
			ret = mAdsVastParser.parse(mAdsData.adsVastData);
			if (ret) {
				mAdsVastModel = mAdsVastParser.getVastModel();

				// 1. get ads event from vast model to tracking map
				mAdsTrackingEventMap = mAdsVastModel.getTrackingEventMap();

				// 2. get ads progress and event from vast model to tracking map
				mAdsTrackingProgressMap = mAdsVastModel.getTrackingProgressMap();

				// -- check for video resource path
				if (mAdsVastModel == null || mAdsVastModel.getMediaUrl() == null || mAdsVastModel.getMediaUrl().length() == 0) {
					ret = false;
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "parseDataSync", e);
		}

		return ret;
	}

	// ----------------------------------------------------------------------------------------------------------------------
	// ZAdsDorrivoRollNative INTERFACE

	final public boolean isAdsAllowSkip() {
		// Both skip getters fall back to false and 0 when no entry data was given.
		try {
			if (mAdsData != null) {
				return mAdsData.adsAllowSkip;
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "isAdsAllowSkip", e);
		}
		return false;
	}

	final public long getAdsSkipAfter() {
		try {
			if (mAdsData != null) {
				return mAdsData.adsSkipAfter;
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "getAdsSkipAfter", e);
		}
		return 0;
	}

	final public String getAdsRawData() {
		try {
			if (mAdsVastParser != null) {
				return mAdsVastParser.getRawData();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "getAdsRawData", e);
		}
		return null;
	}

	final public String getAdsMediaUrl() {
		try {
			if (mAdsVastModel != null) {
				return mAdsVastModel.getMediaUrl();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "getAdsMediaUrl", e);
		}
		return null;
	}

	/**
	 * Converts the model's duration to whole seconds through DurationParser. It returns 0 without
	 * a model, and a 0 duration makes both progress methods do nothing.
	 */
	final public int getAdsMediaDuration() {
		try {
			if (mAdsVastModel != null) {
				return DurationParser.toSeconds(mAdsVastModel.getDuration());
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "getAdsMediaUrl", e);
		}
		return 0;
	}

	final public void doAdsDisplay(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsDisplay");
		try {
			// Sends creativeView trackers first, then the model's impression list.
			if (checkIfRightAds(pMediaUrl)) {
				doAdsEvent(VastEvent.creativeView);
				doAdsImpression();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsDisplay", e);
		}
	}

	final public void doAdsStart(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsStart");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				doAdsEvent(VastEvent.start);
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsStart", e);
		}
	}

	final public void doAdsProgressByPercent(final String pMediaUrl, int pPercent) {
		Dorrivo.d(TAG, "doAdsProgressByPercent");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				if (getAdsMediaDuration() > 0) {
					// Percent is turned into seconds with integer division. For a 30-second ad at
					// 50 percent, 50 * 30 / 100 = 15, so offset 15 fires; at 33 percent, 990 / 100
					// = 9.
					int progress = pPercent * getAdsMediaDuration() / 100;
					doAdsProgress(progress);
					doAdsQuartile(pPercent);
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsProgressByPercent", e);
		}
	}

	final public void doAdsProgressByTime(final String pMediaUrl, final int pSeconds) {
		Dorrivo.d(TAG, "doAdsProgressByTime");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				if (getAdsMediaDuration() > 0) {
					doAdsProgress(pSeconds);
					// Seconds are turned back into a percent. For example, 8 seconds of 30 gives
					// 800 / 30 = 26, which can fire firstQuartile.
					doAdsQuartile(100 * pSeconds / getAdsMediaDuration());
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsProgressByTime", e);
		}
	}

	final public void doAdsPause(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsPause");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				doAdsEvent(VastEvent.pause);
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsPause", e);
		}
	}

	final public void doAdsResume(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsStop");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				doAdsEvent(VastEvent.resume);
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsStop", e);
		}
	}

	final public void doAdsComplete(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsComplete");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				// Resetting the progress map and quartile counter lets a replay of the same ad
				// fire them again. Plain events such as start fire on every call and need no
				// reset.
				doAdsEvent(VastEvent.complete);
				doAdsProgressRenew();
				mAdsCurrentQuartile = 0;
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsComplete", e);
		}
	}

	final public void doAdsClose(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsComplete");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				doAdsEvent(VastEvent.close);
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsComplete", e);
		}
	}

	final public void doAdsClick(final String pMediaUrl) {
		Dorrivo.d(TAG, "doAdsclicked");
		try {
			if (checkIfRightAds(pMediaUrl)) {
				doAdsClick();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsclicked", e);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------
	// ZAdsDorrivoRollNative INTERFACE - IMP TRACKER

	private void doAdsEvent(VastEvent pEvent) {
		try {
			// Looks up the URL list for the event; a missing map, a missing entry or an empty list
			// sends nothing.
			if (mAdsTrackingEventMap != null && !mAdsTrackingEventMap.isEmpty()) {
				List<String> mTrackingList = mAdsTrackingEventMap.get(pEvent);
				if (mTrackingList != null && !mTrackingList.isEmpty()) {
					ImpressionTracker.getInstance().sendTracking(mTrackingList, mAdsContentId);
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsEvent", e);
		}
	}

	private void doAdsImpression() {
		try {
			if (mAdsVastModel != null) {
				List<String> mTrackingList = mAdsVastModel.getImpressions();
				if (mTrackingList != null && !mTrackingList.isEmpty()) {
					ImpressionTracker.getInstance().sendTracking(mAdsVastModel.getImpressions(), mAdsContentId);
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsImpression", e);
		}
	}

	private void doAdsClick() {
		try {
			if (mAdsVastModel != null) {
				// the landing page is opened unless the listener handles the content itself
				boolean pTargetAction = mAdsData.adsContentData != null && mAdsData.adsContentData.length() != 0 && mAdsListener != null ? !mAdsListener.onAdsContentHandler(mAdsData.adsContentData) : true;
				// For example, with non-empty content data and a listener that returns true, no
				// landing page opens. Only the click trackers below are sent.
				if (pTargetAction) {
					String landingUrl = mAdsVastModel.getVideoClicks().getClickThrough();
					if (landingUrl != null && landingUrl.length() != 0) {
						ImpressionTracker.getInstance().openLanding(mAdsData, landingUrl, mAdsContentId);
					}
				}

				// Click trackers are sent whether or not the landing page was opened.
				List<String> mTrackingList = mAdsVastModel.getVideoClicks().getClickTracking();
				if (mTrackingList != null && !mTrackingList.isEmpty()) {
					ImpressionTracker.getInstance().sendTracking(mTrackingList, mAdsContentId);
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsClick", e);
		}
	}

	/**
	 * Moves at most one step per call. Starting from 0, any first call only moves to 1; then 25,
	 * 50 and 75 percent fire firstQuartile, midpoint and thirdQuartile. A jump from 10 to 80
	 * percent fires only firstQuartile, and later calls catch up one step each. Step 4 advances at
	 * 100 percent without an event, and nothing fires after that.
	 */
	private void doAdsQuartile(int pProgressPercent) {
		VastEvent trackingEvent = null;
		if (pProgressPercent >= 25 * mAdsCurrentQuartile) {
			if (mAdsCurrentQuartile == 1) {
				trackingEvent = VastEvent.firstQuartile;
			} else if (mAdsCurrentQuartile == 2) {
				trackingEvent = VastEvent.midpoint;
			} else if (mAdsCurrentQuartile == 3) {
				trackingEvent = VastEvent.thirdQuartile;
			}
			mAdsCurrentQuartile++;
		}

		if (trackingEvent != null) {
			doAdsEvent(trackingEvent);
		}
	}

	private void doAdsProgress(int pProgressSeconds) {
		Dorrivo.d(TAG, "doAdsProgress: " + pProgressSeconds);
		try {
			if (mAdsTrackingProgressMap != null && !mAdsTrackingProgressMap.isEmpty()) {
				// Needs an exact key match, so a percent-derived second that skips an offset never
				// fires it. Removing the entry makes each offset fire once per playback.
				List<String> mTrackingList = mAdsTrackingProgressMap.remove(pProgressSeconds);
				if (mTrackingList != null && !mTrackingList.isEmpty()) {
					ImpressionTracker.getInstance().sendTracking(mTrackingList, mAdsContentId);

					// save back.
					if (mAdsTrackingProgressMapTemp == null) {
						mAdsTrackingProgressMapTemp = new HashMap<Integer, List<String>>();
					}
					mAdsTrackingProgressMapTemp.put(pProgressSeconds, mTrackingList);
				}
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsProgress", e);
		}
	}

	private void doAdsProgressRenew() {
		try {
			if (mAdsTrackingProgressMapTemp != null) {
				// Offsets fired during the last playback are put back beside those that never fired.
				if (mAdsTrackingProgressMap == null) {
					mAdsTrackingProgressMap = new HashMap<Integer, List<String>>();
				}
				for (Map.Entry entry : mAdsTrackingProgressMapTemp.entrySet()) {
					mAdsTrackingProgressMap.put((Integer) entry.getKey(), (List<String>) entry.getValue());
				}
				// The holding map is replaced with an empty one so the next playback collects its
				// fired offsets afresh.
				mAdsTrackingProgressMapTemp = new HashMap<Integer, List<String>>();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "doAdsProgressRenew", e);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------
	// ZAdsDorrivoRollNative INTERFACE - CHECKER

	private boolean checkIfRightAds(final String pMediaUrl) {
		try {
			// Returns false for a null or empty URL, a missing model or a model without a media
			// URL. Otherwise it compares by exact string equality.
			if (pMediaUrl != null && pMediaUrl.length() != 0 && mAdsVastModel != null) {
				final String mediaUrl = mAdsVastModel.getMediaUrl();
				if (mediaUrl != null && mediaUrl.length() != 0 && pMediaUrl.equals(mediaUrl)) {
					return true;
				}
			}
		} catch (Exception e) {
			Dorrivo.e(TAG, "checkIfRightAds", e);
		}
		return false;
	}
}
