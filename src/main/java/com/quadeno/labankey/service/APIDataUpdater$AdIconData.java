/*
 * Pairs an ad identifier and image URL with an APIDataUpdater reference, all assigned by the
 * constructor.
 */
package com.quadeno.labankey.service;

class APIDataUpdater$AdIconData {
    /**
     * Final, so this reference cannot be reassigned, while adId and imageUrl can be.
     */
    final APIDataUpdater updater;
    String adId;
    String imageUrl;

    APIDataUpdater$AdIconData(APIDataUpdater updater, String adId, String imageUrl) {
        this.updater = updater;
        this.adId = adId;
        this.imageUrl = imageUrl;
    }
}
