package com.quadeno.labankey.report.actionlog.counter;

/**
 * Empty interface that declares no constants or methods.
 */
public interface CounterName$Onboarding {
}
