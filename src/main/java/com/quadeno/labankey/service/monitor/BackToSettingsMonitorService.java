/*
 * Concrete monitor that treats the keyboard as enabled once ImfUtils.getInputMethodInfo returns
 * non-null for the application context. It calls LabanKeyApp.isPreload with the service just
 * before the base class opens the activation screen.
 */
package com.quadeno.labankey.service.monitor;

import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.LabanKeyApp;

/**
 * Help monitor what changes are done in Settings,
 * to return to our app if necessary.
 */
public class BackToSettingsMonitorService extends MonitorService {
    @Override
    protected final boolean isKeyboardEnabled() {
        return ImfUtils.getInputMethodInfo(getApplicationContext()) != null;
    }

    @Override
    protected final void onKeyboardEnabled() {
        LabanKeyApp.isPreload(this);
    }
}
