/*
 * Counter record built as a StatLog tagged "action_count", holding a counter name and amount.
 * toString joins the inherited time, name and count with dashes.
 */
package com.quadeno.labankey.report.actionlog.counter;

import com.quadeno.labankey.report.actionlog.stat.StatLog;

public class CounterLog extends StatLog {
    public String counterName;
    public int count;

    public CounterLog() {
    }

    public CounterLog(String counterName, int count) {
        super("action_count");
        this.counterName = counterName;
        this.count = count;
    }

    @Override
    public String toString() {
        return time + " - " + counterName + " - " + count;
    }
}
