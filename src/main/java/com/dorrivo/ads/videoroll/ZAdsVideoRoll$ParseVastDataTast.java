/*
 * Parses the ads of one roll position off the main thread and hands the result to the roll's
 * listener. doInBackground walks the raw list and keeps only AdInfo items. By each item's type it
 * builds a ZAdsDorrivoRollNative or ZAdsFacebookRollNative and keeps those whose parseDataSync
 * returns true. onPostExecute then passes the position and that list to onAdsLoadFinished on the
 * main thread.
 */
package com.dorrivo.ads.videoroll;

import android.os.AsyncTask;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdInfo;

import java.util.ArrayList;

class ZAdsVideoRoll$ParseVastDataTast
    extends AsyncTask<Void, Void, ArrayList<Object>> {
  final ZAdsVideoRoll                     zAdsVideoRoll;

  private ZAdsVideoRollPosition           mPosition  = null;
  private ArrayList<Object>               mRollData  = null;

  /**
   * Accepts an untyped list; items that are not AdInfo are filtered out in doInBackground.
   */
  @SuppressWarnings("unchecked")
  public ZAdsVideoRoll$ParseVastDataTast(ZAdsVideoRoll zAdsVideoRoll,
                                         ZAdsVideoRollPosition position,
                                         ArrayList rollData) {
    this.zAdsVideoRoll = zAdsVideoRoll;
    mPosition = position;
    mRollData = rollData;
  }

  @Override
  protected ArrayList<Object> doInBackground(Void... params) {
    ArrayList<Object> res = null;
    try {
      // The list is created first, so a null mRollData throws inside the outer try and an empty
      // list is returned.
      res = new ArrayList<Object>();
      for (int i = 0; i < mRollData.size(); i++) {
        Object rData = mRollData.get(i);
        if (rData instanceof AdInfo) {
          // Each item has its own try, so one bad entry is logged and skipped while the rest are
          // still parsed.
          try {
          AdInfo adsInfo = (AdInfo) rData;
          // Type names are matched case-sensitively. A null type throws, which skips that item.
          if (adsInfo.type.equals("dorrivo")) {
            ZAdsDorrivoRollNative zAdsNative =
                                            new ZAdsDorrivoRollNative(this.zAdsVideoRoll.mAdsContext,
                                                                     adsInfo,
                                                                     this.zAdsVideoRoll.mAdsContentId,
                                                                     this.zAdsVideoRoll.mAdsListener);
            // Entries that fail to parse are dropped. Example: three AdInfo items, one with
            // another type and one failing to parse, give a one-element list.
            if (zAdsNative.parseDataSync() == true) {
              res.add(zAdsNative);
            }
          } else if (adsInfo.type.equals("facebook")) {
            ZAdsFacebookRollNative zAdsFacebook =
                                                new ZAdsFacebookRollNative(this.zAdsVideoRoll.mAdsContext,
                                                                           adsInfo,
                                                                           this.zAdsVideoRoll.mAdsContentId);
            if (zAdsFacebook.parseDataSync() == true) {
              res.add(zAdsFacebook);
            }
          } else if (adsInfo.type.equals("ima")) {

          }
          } catch (Exception e) {
            Dorrivo.e(ZAdsVideoRoll.TAG, "doInBackground", e);
          }
        }
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "doInBackground", e);
    }
    return res;
  }

  @Override
  protected void onPostExecute(ArrayList<Object> result) {
    super.onPostExecute(result);
    try {
      // The result is delivered even when empty; with no listener it is discarded.
      if (this.zAdsVideoRoll.mAdsListener != null) {
        this.zAdsVideoRoll.mAdsListener.onAdsLoadFinished(mPosition, result);
      }
    } catch (Exception e) {
      Dorrivo.e(ZAdsVideoRoll.TAG, "onPostExecute", e);
    }
  }
}
