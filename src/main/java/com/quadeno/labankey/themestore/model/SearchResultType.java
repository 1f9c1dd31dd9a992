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

    // A search result group: its kind (2 themes, 3 shared themes, 4 and 5 store sections), its
    // name, and for sections the section's id, data-section-id and section type.
    private int type;
    private String name;
    private String id;
    private String sectionId;
    private int sectionType;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /** The kind of the group (getType). */
    public final int getTypeId() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /** The group id a section is opened with (getId). */
    public final String getTypeName() {
        return id;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public final int getSectionType() {
        return sectionType;
    }

    public final void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    /** The section type a section is opened with (getSectionType). */
    public final int getOffset() {
        return sectionType;
    }
}
