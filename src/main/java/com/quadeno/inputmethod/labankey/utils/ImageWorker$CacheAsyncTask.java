/*
 * Clears an ImageWorker's memory cache on a background thread when executed with MESSAGE_CLEAR;
 * any other code does nothing.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.os.AsyncTask;

public class ImageWorker$CacheAsyncTask extends AsyncTask {
  protected static final int MESSAGE_CLEAR = 0;
  final ImageWorker imageWorker;

  protected ImageWorker$CacheAsyncTask(ImageWorker imageWorker) {
    this.imageWorker = imageWorker;
  }

  protected final Object doInBackground(Object[] params) {
    // params[0] must be an Integer, otherwise the cast throws.
    if (((Integer) params[0]).intValue() == ImageWorker$CacheAsyncTask.MESSAGE_CLEAR) {
      imageWorker.clearCache();
    }

    return null;
  }
}
