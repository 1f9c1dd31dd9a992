package com.ralravel.zalo.devicetrackingsdk;

public class Constants {

    final static String PLATFORM = "android";
    /**
     * Ends with a slash, so request paths are appended without a leading one.
     */
    final static String ENDPOINT_HOST = "https://device-tracking.example/";
}
