/* Stand-in for Fabric (io.fabric.sdk.android; no registry serves it): a kit the app hands to
 * Fabric at start. Crash reporting only writes to the log here. */
package io.fabric.sdk.android;

public abstract class Kit {
}
