package com.quadeno.labankey.themestore.model;

/**
 * Event with a highlight flag plus start and end times.
 */
public class EventToolbox extends EventBase {

    public boolean highlighted;
    /** The toolbox entry disappears once the user has opened it. */
    public boolean hideAfterOpen;

    public long startTime;
    public long endTime;
}
