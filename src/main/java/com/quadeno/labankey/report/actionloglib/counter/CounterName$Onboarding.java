/*
 * Empty interface named CounterName$Onboarding that declares no members.
 */
package com.quadeno.labankey.report.actionloglib.counter;

public interface CounterName$Onboarding {
}
