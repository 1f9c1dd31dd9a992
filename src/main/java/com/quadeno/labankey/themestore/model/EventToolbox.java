package com.quadeno.labankey.themestore.model;

/**
 * Event with a highlight flag plus start and end times.
 */
public class EventToolbox extends EventBase {

    public boolean highlighted;

    public long startTime;
    public long endTime;
}
