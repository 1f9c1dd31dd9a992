package com.quadeno.inputmethod.labankey.themestore.model;

/**
 * Class for shared theme information.
 */
public class MySharedThemeInfo extends SharedThemeInfo {
  /**
   * Count of shares, kept outside the inherited parcel layout.
   */
  public int shareCount;
}
