package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.toolbar.model.FoursquareTB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Place search; the answer is {"response":{"venues":[{"id","name","location":{...},
 * "contact":{"phone"}}]}}.
 */
public class FoursquareApi extends BaseApi {
    static final String SEARCH_URL = "https://places-api.example/v2/venues/search?query=";

    public FoursquareApi(Context context) {
        super(context);
    }

    @Override
    protected ArrayList search(String query) {
        String response = fetch(SEARCH_URL + encode(query));
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONArray venues = new JSONObject(response).getJSONObject("response").getJSONArray("venues");
            ArrayList<FoursquareTB> results = new ArrayList<>();
            for (int i = 0; i < venues.length(); i++) {
                JSONObject venue = venues.getJSONObject(i);
                FoursquareTB place = new FoursquareTB();
                place.setId(venue.optString("id"));
                place.setTitle(venue.optString("name"));
                JSONObject location = venue.optJSONObject("location");
                if (location != null) {
                    place.setAddress(location.optString("address"));
                    place.setCity(location.optString("city"));
                    place.setLatitude(location.optDouble("lat", 0));
                    place.setLongitude(location.optDouble("lng", 0));
                }
                JSONObject contact = venue.optJSONObject("contact");
                if (contact != null) place.setPhone(contact.optString("phone"));
                results.add(place);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
