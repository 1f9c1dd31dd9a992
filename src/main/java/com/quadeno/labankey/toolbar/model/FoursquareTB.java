package com.quadeno.labankey.toolbar.model;

import android.text.TextUtils;

import com.quadeno.labankey.toolbar.ToolbarType;

/**
 * Holds data for displaying Foursquare search result
 */
public class FoursquareTB extends BaseTB {
    /**
     * Shadows the id in BaseTB. The overridden getId and setId use only this field, so BaseTB's id
     * stays unset for this type.
     */
    private String id;
    private String address;
    private String city;
    private String phone;
    /**
     * Both stay 0.0 until set.
     */
    private double latitude;
    private double longitude;

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public final ToolbarType getToolbarType() {
        return ToolbarType.FOURSQUARE;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    /**
     * Never null: a null or empty city comes back as "".
     */
    public final String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    /**
     * Same rule as getCity: null or empty gives "".
     */
    public final String getPhone() {
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }


}
