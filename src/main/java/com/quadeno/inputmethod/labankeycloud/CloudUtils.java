/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.quadeno.inputmethod.labankeycloud;

public class CloudUtils {
}
