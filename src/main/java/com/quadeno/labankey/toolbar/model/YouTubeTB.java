package com.quadeno.labankey.toolbar.model;

import android.text.TextUtils;

import com.quadeno.labankey.toolbar.ToolbarType;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds data for displaying Youtube search result
 */
public class YouTubeTB extends BaseTB {
    private String title2;
    private String description;
    private String thumbnail;
    private BigInteger viewCount;
    private String duration;

    public final BigInteger getViewCount() {
        return viewCount;
    }

    public final void setViewCount(BigInteger viewCount) {
        this.viewCount = viewCount;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getTitle2() {
        return title2;
    }

    public final void setTitle2(String title2) {
        this.title2 = title2;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null or empty durations are returned as they are. Anything else is reformatted on every
     * call.
     */
    public final String getDuration() {
        return TextUtils.isEmpty(duration) ? duration : formatDuration(duration);
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Turns "PT4M13S" into "04:13" and "PT1H2M3S" into "01:02:03". The hour part appears only when
     * it is above zero.
     */
    private static String formatDuration(String duration) {
        Calendar calendar = new GregorianCalendar();

        Calendar calendar1 = new GregorianCalendar();
        duration = fillMissingParts(duration);
        // Patterns are tried in this order: minutes and seconds, then with hours, then seconds
        // only. "PT45S" fails the first two and gives "00:45".
        try {
            calendar1.setTime(new SimpleDateFormat("'PT'mm'M'ss'S'").parse(duration));
            calendar = calendar1;
        } catch (final ParseException e1) {
            try {
                calendar1.setTime(new SimpleDateFormat("'PT'HH'H'mm'M'ss'S'").parse(duration));
                calendar = calendar1;
            } catch (final ParseException e2) {
                try {
                    calendar1.setTime(new SimpleDateFormat("'PT'ss'S'").parse(duration));
                    calendar = calendar1;
                } catch (final ParseException ignored) {
                }
            }
        }
        // The text was parsed in the default zone, so reading fields in that zone returns the same
        // numbers.
        calendar.setTimeZone(TimeZone.getDefault());
        String videoDuration = "";
        int hours = (calendar.get(Calendar.DAY_OF_YEAR) - 1) * 24 + calendar.get(Calendar.HOUR_OF_DAY);
        if (hours > 0) {
            if (String.valueOf(hours).length() == 1) {
                videoDuration += "0" + hours;
            } else {
                videoDuration += "" + hours;
            }
            videoDuration += ":";
        }
        // Each field is padded to two digits, so 5 becomes "05".
        if (String.valueOf(calendar.get(Calendar.MINUTE)).length() == 1) {
            videoDuration += "0" + calendar.get(Calendar.MINUTE);
        } else {
            videoDuration += calendar.get(Calendar.MINUTE);
        }
        videoDuration += ":";
        if (String.valueOf(calendar.get(Calendar.SECOND)).length() == 1) {
            videoDuration += "0" + calendar.get(Calendar.SECOND);
        } else {
            videoDuration += calendar.get(Calendar.SECOND);
        }
        return videoDuration;
    }

    private static String fillMissingParts(String duration) {
        String filled = duration.endsWith("S") ? duration : duration + "0S";
        int hourEnd = filled.indexOf('H');
        if (hourEnd >= 0 && filled.indexOf('M') < 0) {
            filled = filled.substring(0, hourEnd + 1) + "0M" + filled.substring(hourEnd + 1);
        }
        return filled;
    }

    @Override
    public String toString() {
        // Shows the formatted duration, not the stored string.
        return
                "Id: " + getId() + '\n' +
                "Title: " + title2 + '\n' +
                "Link: " + getLink() + '\n' +
                "Thumbnail: " + thumbnail + '\n' +
                "ViewCount:" + viewCount + '\n' +
                "Duration:" + getDuration();
    }

    @Override
    public final ToolbarType getToolbarType() {
        return ToolbarType.YOUTUBE;
    }
}
