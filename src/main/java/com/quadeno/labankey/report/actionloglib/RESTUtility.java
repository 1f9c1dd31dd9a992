package com.quadeno.labankey.report.actionloglib;

/**
 * The log pushers' name for the HTTP helper in
 * {@link com.quadeno.inputmethod.labankeycloud.RESTUtility}.
 */
public class RESTUtility extends com.quadeno.inputmethod.labankeycloud.RESTUtility {
}
