/* Stand-in, written for the build, for AvidBridgeManager of the AVID ad-viewability library
 * (com.aldevio.avid): the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.session.internal.jsbridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a session has to tell the measurement script: its state and its events in
 * order. The script and its web view are not part of this project; what was published can be
 * read back.
 */
public class AvidBridgeManager {
    private final List<String> events = new ArrayList<>();
    private JSONObject state = null;

    public final synchronized void publishEvent(String event) {
        events.add(event);
    }

    public final synchronized void publishState(JSONObject state) {
        this.state = state;
    }

    public final synchronized List<String> getPublishedEvents() {
        return new ArrayList<>(events);
    }

    public final synchronized JSONObject getPublishedState() {
        return state;
    }
}
