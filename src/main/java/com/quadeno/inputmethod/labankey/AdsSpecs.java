package com.quadeno.inputmethod.labankey;

class AdsSpecs {
    /* package */ String trackingUrl;
    /* package */ String clickUrl;
    /* package */ String mediaUrl;
    /* package */ long loadTime;
    /* package */ long adTime;
    /* package */ long adExpireTime;
    /* package */ boolean shown;
    /* package */ String adPackage;
    /* package */ String[] thirdPartyImpressionUrls;
}
