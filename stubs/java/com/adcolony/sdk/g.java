/* Stand-in, written for the build, for g of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import org.json.JSONObject;

/**
 * Metadata of a full-screen ad (its in-app purchase offer) as sent with the ad.
 */
class g {
    private final JSONObject a;

    g(JSONObject metadata) {
        this.a = metadata;
    }

    final String a() {
        return y.a(a, "product_id");
    }

    final JSONObject b() {
        return a;
    }
}
