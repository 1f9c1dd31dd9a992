package com.quadeno.inputmethod.labankey.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A simple non-UI Fragment that stores a single Object and is retained over configuration
 * changes. It will be used to retain the ImageCache object.
 */
public class ImageCache$RetainFragment extends Fragment {
  /**
   * Typed as Object, but setCache only accepts an ImageCache.
   */
  private Object cache;

  /**
   * Store a single object in this Fragment.
   *
   * @param object The object to store
   */
  public final void setCache(ImageCache object) {
    cache = object;
  }

  /**
   * Get the stored object.
   *
   * @return The stored object
   */
  public final Object getCache() {
    return cache;
  }

  /**
   * Without this, a rotation would recreate the fragment and the stored cache would be lost.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Make sure this Fragment is retained over a configuration change
    setRetainInstance(true);
  }
}
