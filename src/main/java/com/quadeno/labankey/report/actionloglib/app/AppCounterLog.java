/*
 * Stat record holding an action name, a total count and five time-of-day counters; addCountAt adds
 * a value to one of those counters, chosen by the local hour of a timestamp.
 */
package com.quadeno.labankey.report.actionloglib.app;

import com.quadeno.labankey.report.actionloglib.stat.StatLog;

import java.util.Calendar;

public class AppCounterLog extends StatLog {

    public String actionName;
    public int count;
    public int morningCount;
    public int afternoonCount;
    public int eveningCount;
    public int nightCount;
    public int lateNightCount;

    /**
     * Leaves actionName null and every count at zero.
     */
    public AppCounterLog() {
        // empty constructor
    }

    public AppCounterLog(String actionName, int count) {
        // Uses the same "action_count" tag as CounterLog.
        super("action_count");
        this.actionName = actionName;
        this.count = count;
    }

    public final void addCountAt(long timestamp, int value) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // HOUR_OF_DAY is 0 to 23 in the default time zone, so exactly one branch matches. For
        // example, 19:30 gives hour 19, which goes to eveningCount. The total count field is never
        // changed here.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6) {
            this.lateNightCount += value;
        } else if (hour >= 6 && hour < 12) {
            this.morningCount += value;
        } else if (hour >= 12 && hour < 18) {
            this.afternoonCount += value;
        } else if (hour >= 18 && hour < 21) {
            this.eveningCount += value;
        } else if (hour >= 21 && hour < 24) {
            this.nightCount += value;
        }
    }
}
