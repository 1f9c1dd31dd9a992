/*
 * Network conditions an ad can require; isNetworkSatisfied switches on code, with 0 meaning any
 * network.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

public enum Advertisement$AdsNetworkType {
    NOT_DEFINE(0),
    NETWORK_CONNECTED(1),
    WIFI_ONLY(2),
    MOBILE_DATA_ONLY(3),
    OFFLINE(4);

    public int code;
    Advertisement$AdsNetworkType(int c){
        this.code = c;
    }
}
