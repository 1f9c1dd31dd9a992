/*
 * Callback that receives the application info looked up for a target package.
 */
package com.quadeno.inputmethod.labankey;

import android.content.pm.ApplicationInfo;

public interface TargetApplicationGetter$OnTargetApplicationKnownListener {
    void onTargetApplicationKnown(ApplicationInfo applicationInfo);
}
