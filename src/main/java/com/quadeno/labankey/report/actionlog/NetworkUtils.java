package com.quadeno.labankey.report.actionlog;

/**
 * The actionlog package's name for the network checks; they live in
 * {@link com.quadeno.labankey.report.actionloglib.NetworkUtils}.
 */
public class NetworkUtils extends com.quadeno.labankey.report.actionloglib.NetworkUtils {
}
