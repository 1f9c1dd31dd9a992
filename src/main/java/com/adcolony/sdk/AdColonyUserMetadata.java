/*
 * setUserLocation hands the location's longitude and latitude, under adc_ keys, to y.a together
 * with object b, then returns this. AdColonyAdOptions.setUserMetadata forwards that same b.
 */
package com.adcolony.sdk;

import android.location.Location;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class AdColonyUserMetadata
{
    JSONArray a      = y.b();
    JSONObject b = y.a();

    public AdColonyUserMetadata setUserLocation(Location location) {
        y.a(b, "adc_longitude", location.getLongitude());
        y.a(b, "adc_latitude", location.getLatitude());
        return this;
    }
}
