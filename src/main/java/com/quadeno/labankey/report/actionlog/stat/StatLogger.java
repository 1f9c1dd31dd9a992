/*
 * An empty class with no fields or methods.
 */
package com.quadeno.labankey.report.actionlog.stat;

public class StatLogger {
}
