/*
 * Common interface for store list entries that expose a display name.
 */
package com.quadeno.labankey.themestore.model;

public interface DownloadItem {
    String getDisplayName();
}
