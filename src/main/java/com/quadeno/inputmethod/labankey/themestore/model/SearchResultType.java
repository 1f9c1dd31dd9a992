/*
 * A Category carrying a total count, a result count and a position, each stored through a plain
 * setter.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

/**
 * Search Result Type model
 */
public class SearchResultType extends Category {
  private int totalCount;
  private int resultCount;
  private int position;

  public final int getResultCount() {
    return resultCount;
  }

  public final void setResultCount(int resultCount) {
    this.resultCount = resultCount;
  }

  public final int getTotalCount() {
    return totalCount;
  }

  public final void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }


  public final void setPosition(int position) {
    this.position = position;
  }

}
