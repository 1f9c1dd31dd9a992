/*
 * Carries one queued ad icon: the ad id as text and its image URL.
 */
package com.quadeno.labankey.service;

class AdIconData {
    String adId;
    String imageUrl;

    AdIconData(String adId, String imageUrl) {
        this.adId = adId;
        this.imageUrl = imageUrl;
    }
}
