package com.quadeno.labankey.service.ad;

/**
 * Ad id and icon image URL
 */
class AdIconData {
    /**
     * The ad id is kept as a decimal string and parsed back with Long.valueOf to build the icon
     * path.
     */
    String adId;
    String imageUrl;

    public AdIconData(String adId, String imageUrl) {
        this.adId = adId;
        this.imageUrl = imageUrl;
    }
}
