package com.quadeno.inputmethod.labankey;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main of `mvn -q exec:exec`: runs one Robolectric-annotated start class (-Drun=...) with JUnitCore. */
public class RunUnderRobolectric {
    public static void main(String[] args) throws Exception {
        Result r = new JUnitCore().run(Class.forName(args[0]));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Robolectric's main thread is not a daemon: exit, or the JVM waits for ever
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
