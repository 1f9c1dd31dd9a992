/*
 * Stat record pairing an action name with a count, under the same "action_count" tag that
 * AppCounterLog uses.
 */
package com.quadeno.labankey.report.actionloglib.counter;

import com.quadeno.labankey.report.actionloglib.stat.StatLog;

public class CounterLog extends StatLog {

    public String actionName;
    public int count;

    public CounterLog() {
    }

    public CounterLog(String actionName, int count) {
        super("action_count");
        this.actionName = actionName;
        this.count = count;
    }

    @Override
    public String toString() {
        // Action "wt" with count 3 prints as "<timestamp> - wt - 3", where the timestamp is
        // inherited from StatLog.
        return timestamp + " - " + actionName + " - " + count;
    }
}
