/*
 * A single no-argument callback, which AdsController$1 implements to choose an advertisement
 * again.
 */
package com.quadeno.labankey.ads.controller;

public interface AdsWordBuffer$AdsWordBufferListener {
    void onWordBufferChanged();
}
