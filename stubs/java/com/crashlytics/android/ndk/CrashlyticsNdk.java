/* Stand-in for Fabric Crashlytics NDK (no registry serves it): the kit for native crashes; it does
 * nothing here. */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
