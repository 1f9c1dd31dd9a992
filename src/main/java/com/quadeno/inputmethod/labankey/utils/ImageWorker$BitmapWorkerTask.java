/*
 * Runs one image load off the main thread for an ImageWorker and binds the result to a weakly held
 * ImageView. It decodes only while the view still shows this task's AsyncDrawable, puts any
 * decoded drawable in the worker's cache, and sets it on the view in onPostExecute only if the
 * task is still bound and was not cancelled.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The actual {@link AsyncTask} that will asynchronously process the image.
 */
class ImageWorker$BitmapWorkerTask extends AsyncTask {
  Object data;
  final ImageWorker imageWorker;
  private final WeakReference imageViewReference;

  public ImageWorker$BitmapWorkerTask(ImageWorker imageWorker, Object data, ImageView imageView) {
    this.imageWorker = imageWorker;
    this.data = data;
    imageViewReference = new WeakReference(imageView);
  }

  // Decode image in background.
  protected final Object doInBackground(Object[] params) {
    // Uses the same String.valueOf key that loadImage uses for its cache lookup, so results stored
    // here are found there.
    String key = String.valueOf(data);

    synchronized (imageWorker.lock) {
    }

    Bitmap bitmap = null;
    if (!isCancelled()) {
      ImageView imageView = (ImageView) imageViewReference.get();
      ImageWorker$BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

      // Skips the decode when the view was garbage-collected or rebound to a newer task, since
      // getBitmapWorkerTask then returns null or another task.
      if (this == bitmapWorkerTask) {
        bitmap = imageWorker.processBitmap(data);
      }
    }

    BitmapDrawable drawable = null;
    if (bitmap != null) {
      drawable = new BitmapDrawable(imageWorker.resources, bitmap);
      // The drawable is cached even if the task is cancelled after decoding, so the work is reused
      // by the next load of the same data.
      if (imageWorker.cache != null) {
        // Add final bitmap to cache
        imageWorker.cache.put(key, drawable);
      }
    }

    return drawable;
  }

  protected final void onCancelled(Object value) {
    BitmapDrawable drawable = (BitmapDrawable) value;
    super.onCancelled(drawable);

    synchronized (imageWorker.lock) {
      // Notify while cancelled
      imageWorker.lock.notifyAll();
    }
  }

  // Once complete, see if ImageView is still around and set bitmap.
  protected final void onPostExecute(Object value) {
    BitmapDrawable drawable = (BitmapDrawable) value;
    if (isCancelled()) {
      drawable = null;
    }

    ImageView imageView = (ImageView) imageViewReference.get();
    ImageWorker$BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

    // Binding only when this task is still attached to the view stops an older, slower task from
    // overwriting a newer image.
    if (this == bitmapWorkerTask && drawable != null && imageView != null) {
      imageView.setImageDrawable(drawable);
    }
  }
}
