/*
 * Serves the Facebook bidding token through a lazily created singleton, keeping it in a static
 * field and in a private SharedPreferences file. When the in-memory token is empty,
 * getBiddingToken returns the cached preference value and starts GetExtendDataTask, which later
 * fills the field and rewrites the cache. So the first call after start-up may return null or a
 * stale token.
 */
package com.dorrivo.ads.partner.extension;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorrivo.Dorrivo;
import com.dorrivo.loader.Config;
import com.dorrivo.util.DeviceUtils;

public class ZAdsFacebookExtension {
  public static final String TAG = "ZAdsFacebookExtension";
  Context mContext = null;
  static String mBiddingToken = null;
  private SharedPreferences mPreferences = null;
  private static ZAdsFacebookExtension mInstance = null;

  /**
   * The context from the first call is kept for the singleton's lifetime; later context arguments
   * are ignored.
   */
  public static ZAdsFacebookExtension getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new ZAdsFacebookExtension(context);
    }
    return mInstance;
  }

  private ZAdsFacebookExtension(Context context) {
    try {
      mContext = context;
      initPrefCache();
    } catch (Exception ex) {
      Dorrivo.e(TAG, "ZAdsFacebookExtension", ex);
    }
  }

  public String getBiddingToken() {
    String token = null;
    try {
      token = mBiddingToken;
      // Every call that finds the field empty starts another background task, until one stores a
      // non-empty token.
      if (token == null || token.length() == 0) {
        // Fall back to the cached token and refresh it in the background
        token = getBiddingTokenFromPrefCache();
        initBiddingToken();
      }
    } catch (Exception ex) {
      Dorrivo.e(TAG, "getBiddingToken", ex);
    }
    return token;
  }

  private void initPrefCache() {
    try {
      if (mPreferences == null) {
        mPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
      }
    } catch (Exception ex) {
      Dorrivo.e(TAG, "initPrefCache", ex);
    }
  }

  private String getBiddingTokenFromPrefCache() {
    String token = null;
    try {
      initPrefCache();
      token = mPreferences.getString("FB_BIDDING_TOKEN", null);
    } catch (Exception ex) {
      Dorrivo.e(TAG, "getBiddingTokenFromCache", ex);
    }
    return token;
  }

  final boolean setBiddingTokenToPrefCache(String token) {
    boolean isSuccess = false;
    try {
      initPrefCache();
      // commit writes synchronously and reports success; it is called from GetExtendDataTask's
      // background thread.
      isSuccess = mPreferences.edit().putString("FB_BIDDING_TOKEN", token).commit();
    } catch (Exception ex) {
      Dorrivo.e(TAG, "setBiddingTokenToPrefCache", ex);
    }
    return isSuccess;
  }

  private void initBiddingToken() {
    try {
      if (Config.replayEnabled && Dorrivo.isSupport("facebook")) {
        GetExtendDataTask task = new GetExtendDataTask(this);
        // The thread pool lets this task run alongside other AsyncTasks instead of waiting in the
        // default serial queue.
        if (DeviceUtils.shouldUseThreadPool()) {
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          task.execute();
        }
      }
    } catch (Exception ex) {
      Dorrivo.e(TAG, "initBiddingToken", ex);
    }
  }
}
