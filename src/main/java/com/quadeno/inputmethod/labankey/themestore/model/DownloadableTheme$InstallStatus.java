/*
 * Three install states a downloadable theme can be in.
 */
package com.quadeno.inputmethod.labankey.themestore.model;

public enum DownloadableTheme$InstallStatus {
  NOT_INSTALLED, UPDATE, INSTALLED;
}
