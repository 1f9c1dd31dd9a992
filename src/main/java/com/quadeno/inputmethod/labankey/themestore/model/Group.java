/*
 * A Category with an integer sort order that is set and read through plain accessors.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

public class Group extends Category {
  private int sortOrder;

  public final int getSortOrder() {
    return sortOrder;
  }

  public final void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
}
