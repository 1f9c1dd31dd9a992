/* Stand-in, written for the build, for LANMELIXElements of the LANMELIX audio-ad library
 * (com.teldezo.lanmelix): the project holds only part of this library's sources and no registry here serves
 * it. */
package com.teldezo.lanmelix;

/**
 * Element names of a LANMELIX (audio ad) document.
 */
public enum LANMELIXElements {
    lanmelixAdTagURI("LANMELIXAdTagURI"),
    impression("Impression"),
    error("Error"),
    mediaFile("MediaFile"),
    duration("Duration"),
    tracking("Tracking"),
    clickThrough("ClickThrough"),
    clickTracking("ClickTracking");

    private final String value;

    LANMELIXElements(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
