/*
 * Declares an empty logger class with no fields or methods.
 */
package com.quadeno.labankey.report.actionloglib.stat;

public class StatLoggerSimple {

}
