package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.quadeno.labankey.themestore.utils.DrawableWrapper;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
  /**
   * Monitor shared with the worker tasks; a cancelled task notifies on it.
   */
  final Object lock = new Object();
  ImageCache cache;
  protected Resources resources;
  private Bitmap loadingBitmap;

  protected ImageWorker(Context context) {
    resources = context.getResources();
  }

  /**
   * Subclasses should override this to define any processing work that must happen to produce the
   * final bitmap. This will be executed in a background thread and be long running. For example,
   * you could resize a large bitmap here, or pull down an image from the network.
   *
   * @param data The data to identify which image to process, as provided by
   *             {@link ImageWorker#loadImage(Object, ImageView)}
   * @return The processed bitmap
   */
  protected abstract Bitmap processBitmap(Object data);

  /**
   * Return the {@link ImageWorker$BitmapWorkerTask} associated with a given ImageView.
   */
  static ImageWorker$BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
    // Returns null for a null view, for a view showing a DrawableWrapper, or when the task was
    // already collected.
    if (imageView != null) {

      Drawable drawable = imageView.getDrawable();
      if (drawable instanceof DrawableWrapper) {
        DrawableWrapper d = (DrawableWrapper) drawable;
        drawable = null;
      }

      if (drawable instanceof ImageWorker$AsyncDrawable) {
        final ImageWorker$AsyncDrawable asyncDrawable = (ImageWorker$AsyncDrawable) drawable;
        return asyncDrawable.getBitmapWorkerTask();
      }
    }

    return null;
  }

  /**
   * The cache outlives configuration changes through a retained fragment. initCache instead
   * creates a cache owned by this worker only.
   */
  public final void initRetainedCache(FragmentManager fragmentManager,
                                      ImageCache$ImageCacheParams cacheParams) {
    cache = ImageCache.getRetained(fragmentManager, cacheParams);
  }

  public final void initCache(ImageCache$ImageCacheParams cacheParams) {
    cache = ImageCache.newInstance(cacheParams);
  }

  /**
   * Clears the in-memory cache off the calling thread.
   */
  public final void clearCacheInBackground() {
    new ImageWorker$CacheAsyncTask(this).execute(Integer.valueOf(ImageWorker$CacheAsyncTask.MESSAGE_CLEAR));
  }

  protected final void clearCache() {
    if (cache != null) {
      cache.clear();
    }
  }

  /**
   * Cache lookups use String.valueOf(data), so distinct data objects with equal strings share one
   * entry. Null data leaves the view untouched.
   */
  public final void loadImage(Object data, ImageView imageView) {
    if (data == null) {
      return;
    }

    BitmapDrawable value = null;

    if (cache != null) {
      value = cache.get(String.valueOf(data));
    }

    if (value != null) {
      // Bitmap found in memory cache
      imageView.setImageDrawable(value);

    } else {

      ImageWorker$BitmapWorkerTask task = getBitmapWorkerTask(imageView);
      boolean cancelPotentialWork = true;

      // An equal request already loading is kept. Any other pending task for this view is
      // cancelled with interruption so its result is not bound.
      if (task != null) {
        final Object bitmapData = task.data;
        if (bitmapData != null && bitmapData.equals(data)) {
          // The same work is already in progress
          cancelPotentialWork = false;
        } else {
          // Cancel previous task
          task.cancel(true);
        }
      }

      if (cancelPotentialWork) {
        task = new ImageWorker$BitmapWorkerTask(this, data, imageView);
        ImageWorker$AsyncDrawable asyncDrawable =
            new ImageWorker$AsyncDrawable(resources, loadingBitmap, task);
        // The placeholder must be set before the task starts, since the task checks that the view
        // still shows its AsyncDrawable before processing.
        imageView.setImageDrawable(asyncDrawable);

        // Runs on the shared pool, so loads for different views proceed in parallel.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    }
  }

  /**
   * Until this runs, loadingBitmap is null and pending views show an AsyncDrawable with no bitmap.
   */
  public final void loadLoadingBitmap() {
    loadingBitmap = BitmapFactory.decodeResource(resources, 2131231553);
  }
}
