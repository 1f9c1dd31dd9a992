/*
 * Builder-style ad options: each setter passes a key and value, along with the JSONObject a, to
 * y.a and returns this so calls can chain.
 */
package com.adcolony.sdk;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class AdColonyAdOptions
{
    // Options held as a JSON object
    JSONObject a = y.a();
    AdColonyUserMetadata b;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        y.a(a, "confirmation_enabled", enable);
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        y.a(a, "results_enabled", enable);
        return this;
    }

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        // b is set before metadata.b is read, so a null argument leaves b null and then throws
        // NullPointerException.
        this.b = metadata;
        y.a(a, "user_metadata", metadata.b);
        return this;
    }
}
