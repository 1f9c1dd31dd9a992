/*
 * Mutable holder for one media file's attributes, filled through its setters. Only value, type and
 * bitrate can be read back through getters; the other fields show up only in toString. The numeric
 * fields stay 0 and the flags false until they are set.
 */
package com.teldezo.lanmelix.entity;

public final class LANMELIXMediaFile {
    
    
    /*
     * Attributes
     */
   
    private String value;

    private String         id;

    private String         delivery;

    private String         type;

    /**
     * Defaults to 0 when no bitrate is set, and getBitrate then returns 0.
     */
    private int             bitrate;
    
    private int            width;

    private int            height;

    private boolean        scalable;

    private boolean        maintainAspectRatio;

    private String        apiFramework;
    
    /**
     * @return the value
     */
    public final String getValue() {
        return value;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public final String getType() {
        return type;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
    
    public final void setId(String id) {
        this.id = id;
    }

    public final void setMaintainAspectRatio(boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public final int getBitrate() {
        return bitrate;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setDelivery(String delivery) {
        this.delivery = delivery;
    }

  
    public final void setType(String type) {
        this.type = type;
    }

    public final void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Reports every field, including those that have no getter, and prints unset strings as
        // "null".
        return "MediaFile [value=" + value + ", id=" + id + ", delivery=" + delivery + ", type=" + type
                + ", bitrate=" + bitrate + ", width=" + width + ", height=" + height + ", scalable=" + scalable
                + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework=" + apiFramework + "]";
    }
}
