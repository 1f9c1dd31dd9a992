/* Stand-in, written for the build, for DurationParser of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.util;

/**
 * Reads VAST durations, "HH:MM:SS" or "HH:MM:SS.mmm", as whole seconds; -1 when unreadable.
 */
public final class DurationParser {
    private DurationParser() {
    }

    public static int toSeconds(String duration) {
        if (duration == null) {
            return -1;
        }
        try {
            String[] parts = duration.trim().split(":");
            int seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + (int) Double.parseDouble(part);
            }
            return seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
