/*
 * Lists the install states a downloadable theme can report.
 */
package com.quadeno.labankey.themestore.model;

public enum DownloadableTheme$InstallStatus {
    NOT_INSTALLED, UPDATE, INSTALLED
}
