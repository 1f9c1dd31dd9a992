/*
 * Empty class with no fields or methods in this package.
 */
package com.quadeno.labankey.report.actionloglib;

public class StatCode {
}
