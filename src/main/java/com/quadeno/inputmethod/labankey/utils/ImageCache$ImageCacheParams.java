package com.quadeno.inputmethod.labankey.utils;

/**
 * A holder class that contains cache parameters.
 */
public class ImageCache$ImageCacheParams {
  /**
   * In kilobytes, matching ImageCache sizing, so 20480 is 20 MiB.
   */
  public int maxSize = 20480;
}
