/*
 * Holds decoded drawables in memory in an LRU cache keyed by string, with a budget measured in
 * kilobytes. getRetained stores the instance on a retained fragment found by tag, so the same
 * cache survives configuration changes, while newInstance makes a cache that is not retained.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;

/**
 * This class holds an in-memory bitmap cache.
 */

public class ImageCache {
  private LruCache cache;

  private ImageCache(ImageCache$ImageCacheParams cacheParams) {
    cache = new LruCache(cacheParams.maxSize) {
      @Override
      protected int sizeOf(Object key, Object value) {
        String name = (String) key;
        BitmapDrawable drawable = (BitmapDrawable) value;

        // Size in kilobytes, at least 1
        int sizeOf = drawable.getBitmap().getAllocationByteCount() / 1024;
        if (sizeOf != 0) {
          return sizeOf;
        }

        // A bitmap under 1024 bytes would count as 0, so it is charged 1 to keep every entry
        // counted against the budget.
        return 1;
      }
    };
  }

  public static ImageCache getRetained(FragmentManager fragmentManager,
                                       ImageCache$ImageCacheParams cacheParams) {
    ImageCache$RetainFragment retainFragment =
        (ImageCache$RetainFragment) fragmentManager.findFragmentByTag("LabanImageCache");

    if (retainFragment == null) {
      retainFragment = new ImageCache$RetainFragment();
      // The fragment has no UI and exists only to hold the cache across recreation of its host.
      fragmentManager.beginTransaction()
          .add(retainFragment, "LabanImageCache")
          // commitAllowingStateLoss does not throw if the state has already been saved.
          .commitAllowingStateLoss();
    }

    ImageCache cache = (ImageCache) retainFragment.getCache();
    // cacheParams is used only when no cache was stored yet; an existing retained cache keeps its
    // original size.
    if (cache == null) {
      cache = new ImageCache(cacheParams);
      retainFragment.setCache(cache);
    }

    return cache;
  }

  public static ImageCache newInstance(ImageCache$ImageCacheParams cacheParams) {
    return new ImageCache(cacheParams);
  }

  public final void put(String id, BitmapDrawable value) {
    cache.put(id, value);
  }

  public final void clear() {
    cache.evictAll();
  }

  public final BitmapDrawable get(String id) {
    BitmapDrawable result = null;

    if (cache != null) {
      result = (BitmapDrawable) cache.get(id);
    }

    return result;
  }
}
