/*
 * Callback that a host activity implements to receive clicks forwarded from the interface settings
 * screen.
 */
package com.quadeno.labankey.settings.ui.fragment;

import android.view.View;

public interface InterfaceSettingsFragment$InterfaceSettingsOnClickListener {
    void onInterfaceSettingsClick(View view);
}
