package com.quadeno.labankey.themestore.model;

/**
 * Category that also holds a result type and count. The setters store any int without checking it.
 */
public class SearchResultType extends Category {
    private int resultType;
    private int resultCount;

    public final int getResultType() {
        return resultType;
    }

    public final int getResultCount() {
        return resultCount;
    }

    public final void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public final void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
