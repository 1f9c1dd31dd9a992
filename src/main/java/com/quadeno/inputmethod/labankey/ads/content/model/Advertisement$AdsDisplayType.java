/*
 * Display styles for an ad with their data codes; createForDisplayType builds subclasses for codes
 * 1–4 and 6.
 */
package com.quadeno.inputmethod.labankey.ads.content.model;

public enum Advertisement$AdsDisplayType {
    UNDEFINE(0),
    EXPAND(1),
    FORWARD(2),
    DIALOG(3),
    APP_FORWARD(4),
    PREMIUM(5),
    APP_FORWARD_URL(6);

    public int code;
    Advertisement$AdsDisplayType(int c) {
        this.code = c;
    }
}
