/*
 * Plays a queue of ad entries one at a time inside a full-screen black view. It reports progress
 * to a suite listener as integer codes. The constructor builds a centered loading spinner layer
 * and one internal partner listener. loadAdsRoll starts scheduleAdsRoll, which takes the front
 * entry, picks a partner view by its adsPartner key, wires the shared listener to it, loads it and
 * stacks it above the spinner. When the current partner view completes or fails, the listener
 * removes it and schedules the next entry, so the list passed to the constructor is used up in
 * place.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsVideoSuiteListener;
import com.dorrivo.ads.partner.ZAdsPartnerRollListener;
import com.dorrivo.model.AdInfo;
import com.dorrivo.helper.ScreenHelper;
import com.dorrivo.util.LayoutSizes;

import java.util.ArrayList;

public class ZAdsParentRollView extends RelativeLayout {
	private static final String TAG = ZAdsParentRollView.class.getSimpleName();

	private Context mAdsContext = null;

	/**
	 * Set by the first partner onLoaded and never cleared, so later onLoaded calls start playback
	 * instead of reporting code 0 again.
	 */
	boolean mAdsCalledLoaded = false;
	/**
	 * Makes the started code 1 go out once for the whole queue, not once per entry.
	 */
	boolean mAdsCalledStarted = false;
	/**
	 * Shared with the caller; scheduleAdsRoll removes from the front, so the caller's list shrinks
	 * as entries are tried.
	 */
	ArrayList<Object> mAdsRollData = null;

	ZAdsVideoSuiteListener mAdsRollListener = null;
	private ZAdsPartnerRollListener mAdsPartnerListener = null;

	private ZAdsDorrivoRollView mAdsDorrivoRollView = null;
	private ZAdsIMARollView mAdsIMARollView = null;
	private ZAdsFacebookRollView mAdsFacebookRollView = null;

	private RelativeLayout mWaitingLayout = null;

	/**
	 * Fraction of the smaller screen side used for both sides of the square spinner.
	 */
	private static final double SKIP_INFO_SCALE = 0.15;

	private String mAdsContentId = "";

	// ----------------------------------------------------------------------------------------------------------------------
	// ADS ROLL PARENT VIEW

	public ZAdsParentRollView(final Context pContext, ArrayList<Object> pAdsData, ZAdsVideoSuiteListener pAdsListener, String pAdsContentId) {
		super(pContext);
		mAdsContext = pContext;
		mAdsRollData = pAdsData;
		mAdsRollListener = pAdsListener;
		mAdsContentId = pAdsContentId;

		// The black background shows around and behind the spinner and the partner views.
		this.setBackgroundColor(Color.BLACK);

		ViewGroup.LayoutParams layoutParams0 = new ViewGroup.LayoutParams(LayoutSizes.FULL, LayoutSizes.FULL);
		mWaitingLayout = new RelativeLayout(mAdsContext);
		mWaitingLayout.setLayoutParams(layoutParams0);
		mWaitingLayout.setBackgroundColor(Color.BLACK);

		// square loading indicator sized relative to the smaller screen side
		int mAdsSkipInfoWidth = (int) (Math.min(ScreenHelper.getScreenWidth(mAdsContext), ScreenHelper.getScreenHeight(mAdsContext)) * SKIP_INFO_SCALE);
		int mAdsSkipInfoHeight = mAdsSkipInfoWidth;
		// On a 1080 by 1920 screen the smaller side is 1080, so the spinner is (int)(1080 * 0.15)
		// = 162 pixels square.
		RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(mAdsSkipInfoWidth, mAdsSkipInfoHeight);
		layoutParams01.addRule(RelativeLayout.CENTER_IN_PARENT);
		ProgressBar mAdsSkipInfo = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
		// Tints the spinner's indeterminate drawable by multiplying it with a fixed opaque color.
		mAdsSkipInfo.getIndeterminateDrawable().setColorFilter(0xFF008FE5, android.graphics.PorterDuff.Mode.MULTIPLY);
		mAdsSkipInfo.setLayoutParams(layoutParams01);
		mWaitingLayout.addView(mAdsSkipInfo);

		// The waiting layer is added first, so every partner view added later draws above it, and
		// removing a partner view shows the spinner again.
		this.addView(mWaitingLayout);

		// A single listener instance is handed to every partner view this parent creates. Each
		// callback swallows its own exceptions.
		mAdsPartnerListener = new ZAdsPartnerRollListener() {
			@Override
			public void onLoaded() {
				super.onLoaded();
				try {
					// The first load only reports code 0 and leaves playback to the host's
					// playAdsRoll call. Loads of later queued entries call playAdsRoll directly.
					if (!mAdsCalledLoaded) {
						mAdsCalledLoaded = true;
						if (mAdsRollListener != null) {
							mAdsRollListener.onAdsRollEvent(0);
						}
					} else {
						playAdsRoll();
					}
				} catch (final Exception e) {
					// do nothing.
				}
			}

			@Override
			public void onStarted() {
				super.onStarted();
				try {
					if (mAdsRollListener != null && !mAdsCalledStarted) {
						mAdsCalledStarted = true;
						mAdsRollListener.onAdsRollEvent(1);
					}
				} catch (final Exception e) {
					// do nothing.
				}
			}

			@Override
			public void onFailed() {
				super.onFailed();
				try {
					// The failed view is removed first. Then either code -1 is reported because
					// the queue is empty, or the next entry is tried. For example, with two
					// entries where the first fails, the second is scheduled, and if it fails too,
					// -1 is reported.
					dismissAdsRoll();

					if (mAdsRollData == null || mAdsRollData.size() == 0) {
						if (mAdsRollListener != null) {
							mAdsRollListener.onAdsRollEvent(-1);
						}
					} else {
						scheduleAdsRoll();
					}
				} catch (final Exception e) {
					// do nothing.
				}
			}

			@Override
			public void onClicked() {
				super.onClicked();
				try {
					if (mAdsRollListener != null) {
						mAdsRollListener.onAdsRollEvent(3);
					}
				} catch (final Exception e) {
					// do nothing.
				}
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				try {
					// Code 2 is reported only after the last queued entry completes. Otherwise the
					// next entry is scheduled, and its onLoaded goes to the playAdsRoll branch.
					dismissAdsRoll();

					if (mAdsRollData == null || mAdsRollData.size() == 0) {
						if (mAdsRollListener != null) {
							mAdsRollListener.onAdsRollEvent(2);
						}
					} else {
						scheduleAdsRoll();
					}
				} catch (final Exception e) {
					// do nothing.
				}
			}
		};
	}

	/**
	 * True once any partner view has reported a load, even if that view has since been dismissed.
	 */
	public boolean isAdsRollLoaded() {
		return mAdsCalledLoaded;
	}

	public void loadAdsRoll() {
		try {
			scheduleAdsRoll();
		} catch (final Exception e) {
			// do nothing.
		}
	}

	public void dismissAdsRoll() {
		try {
			// Each child view is removed from the layout before its partner is dismissed. The
			// reference is then cleared, so play, pause and resume skip it afterwards.
			if (mAdsDorrivoRollView != null) {
				ZAdsParentRollView.this.removeView(mAdsDorrivoRollView);
				mAdsDorrivoRollView.dismissAdsPartner();
				mAdsDorrivoRollView = null;
			}

			if (mAdsIMARollView != null) {
				ZAdsParentRollView.this.removeView(mAdsIMARollView);
				mAdsIMARollView.dismissAdsPartner();
				mAdsIMARollView = null;
			}

			if (mAdsFacebookRollView != null) {
				ZAdsParentRollView.this.removeView(mAdsFacebookRollView);
				mAdsFacebookRollView.dismissAdsPartner();
				mAdsFacebookRollView = null;
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "dismissAdsRoll", e);
		}
	}

	public void playAdsRoll() {
		try {
			// Forwards to whichever partner references are non-null; with none set, nothing
			// happens.
			if (mAdsDorrivoRollView != null) {
				mAdsDorrivoRollView.playAdsPartner();
			}
			if (mAdsIMARollView != null) {
				mAdsIMARollView.playAdsPartner();
			}
			if (mAdsFacebookRollView != null) {
				mAdsFacebookRollView.playAdsPartner();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "playAdsRoll", e);
		}
	}

	public void pauseAdsRoll() {
		try {
			if (mAdsDorrivoRollView != null) {
				mAdsDorrivoRollView.pauseAdsPartner();
			}
			if (mAdsIMARollView != null) {
				mAdsIMARollView.pauseAdsPartner();
			}
			if (mAdsFacebookRollView != null) {
				mAdsFacebookRollView.pauseAdsPartner();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "pauseAdsRoll", e);
		}
	}

	public void resumeAdsRoll() {
		try {
			if (mAdsDorrivoRollView != null) {
				mAdsDorrivoRollView.resumeAdsPartner();
			}
			if (mAdsIMARollView != null) {
				mAdsIMARollView.resumeAdsPartner();
			}
			if (mAdsFacebookRollView != null) {
				mAdsFacebookRollView.resumeAdsPartner();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "resumeAdsRoll", e);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------
	// ADS ROLL VIEW

	final void scheduleAdsRoll() {
		try {
			// A null or empty queue reports -1 right away and creates no partner view.
			if (mAdsRollData == null || mAdsRollData.size() == 0) {
				if (mAdsRollListener != null) {
					mAdsRollListener.onAdsRollEvent(-1);
				}
				return;
			}

			// An entry is removed before it is tried, so each entry gets one attempt. A non-AdInfo
			// entry is dropped and the next queued entry is scheduled.
			Object obj = mAdsRollData.remove(0);
			if (obj instanceof AdInfo) {
				AdInfo adinfo = (AdInfo) obj;
				// An entry without a partner key reports -1 and stops, leaving any remaining
				// entries queued.
				if (adinfo.adsPartner == null) {
					if (mAdsRollListener != null) {
						mAdsRollListener.onAdsRollEvent(-1);
					}
					return;
				}

				// Dispatch uses exact, case-sensitive string matches; any other key reports -1 and
				// stops without trying the rest of the queue.
				if (adinfo.adsPartner.equals("dorrivo")) {
					playAdsDorrivo((AdInfo) obj);
				} else if (adinfo.adsPartner.equals("ima")) {
					playAdsIMA((AdInfo) obj);
				} else if (adinfo.adsPartner.equals("facebook")) {
					playAdsFacebook((AdInfo) obj);
				} else {
					if (mAdsRollListener != null) {
						mAdsRollListener.onAdsRollEvent(-1);
					}
				}
			} else {
				scheduleAdsRoll();
			}
		} catch (final Exception e) {
			Dorrivo.e(TAG, "scheduleAdsRoll", e);
		}
	}

	private void playAdsDorrivo(AdInfo pAdInfo) {
		try {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutSizes.FULL, LayoutSizes.FULL);
			mAdsDorrivoRollView = new ZAdsDorrivoRollView(mAdsContext, pAdInfo);
			// The listener is attached before loading so callbacks raised during load reach this
			// parent; the view fills the whole parent.
			mAdsDorrivoRollView.setAdsPartnerListener(mAdsPartnerListener);
			mAdsDorrivoRollView.loadAdsPartner();
			this.addView(mAdsDorrivoRollView, layoutParams);
		} catch (final Exception e) {
			Dorrivo.e(TAG, "playAdsDorrivo", e);
		}
	}

	private void playAdsIMA(AdInfo pAdInfo) {
		try {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutSizes.FULL, LayoutSizes.FULL);
			// The IMA and Facebook views also receive the content id; the Dorrivo view does not.
			mAdsIMARollView = new ZAdsIMARollView(mAdsContext, pAdInfo, mAdsContentId);
			mAdsIMARollView.setAdsPartnerListener(mAdsPartnerListener);
			mAdsIMARollView.loadAdsPartner();
			this.addView(mAdsIMARollView, layoutParams);
		} catch (final Exception e) {
			Dorrivo.e(TAG, "playAdsIMA", e);
		}
	}

	private void playAdsFacebook(AdInfo pAdInfo) {
		try {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutSizes.FULL, LayoutSizes.FULL);
			mAdsFacebookRollView = new ZAdsFacebookRollView(mAdsContext, pAdInfo, mAdsContentId);
			mAdsFacebookRollView.setAdsPartnerListener(mAdsPartnerListener);
			mAdsFacebookRollView.loadAdsPartner();
			this.addView(mAdsFacebookRollView, layoutParams);
		} catch (final Exception e) {
			Dorrivo.e(TAG, "playAdsFacebook", e);
		}
	}
}
