package com.adcolony.sdk;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class AdColonyAdOptions
{
    // Options held as a JSON object
    JSONObject a = y.a();
}
