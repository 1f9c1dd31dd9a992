/*
 * Holds one action-count record, a StatLog built with the tag "action_count", with an action name
 * and count. It also keeps five time-of-day tallies, and addByHourOfDay fills them from the local
 * hour of a millisecond timestamp.
 */
package com.quadeno.labankey.report.actionlog.app;

import com.quadeno.labankey.report.actionlog.stat.StatLog;

import java.util.Calendar;

public class AppCounterLog extends StatLog {
    public String actionName;
    public int count;
    public int nightCount; // 0-6
    public int morningCount; // 6-12
    public int afternoonCount; // 12-18
    public int eveningCount; // 18-21
    public int lateNightCount; // 21-24

    public AppCounterLog() {
    }

    public AppCounterLog(String action, int count) {
        super("action_count");
        this.actionName = action;
        this.count = count;
    }

    /**
     * The hour comes from the default time zone. For example, a timestamp at 14:30 local time
     * gives hour 14 and adds amount to afternoonCount. HOUR_OF_DAY is always 0 to 23, so exactly
     * one branch runs.
     */
    public final void addByHourOfDay(long time, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6) {
            nightCount += amount;
        } else if (hour >= 6 && hour < 12) {
            morningCount += amount;
        } else if (hour >= 12 && hour < 18) {
            afternoonCount += amount;
        } else if (hour >= 18 && hour < 21) {
            eveningCount += amount;
        } else if (hour >= 21 && hour < 24) {
            lateNightCount += amount;
        }
    }

}
