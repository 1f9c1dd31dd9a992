package com.quadeno.labankey.toolbar;

/**
 * The content sources the in-keyboard search bar can query.
 */
public enum ToolbarType {
    YOUTUBE,
    MP3ZING,
    FOURSQUARE,
    CONTACT
}
