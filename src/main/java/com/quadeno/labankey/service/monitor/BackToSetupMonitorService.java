package com.quadeno.labankey.service.monitor;


import com.quadeno.inputmethod.labankey.utils.ImfUtils;

/**
 * A monitor that goes back to the setup activity.
 */
public class BackToSetupMonitorService extends MonitorService {
    /**
     * Setup counts as done once ImfUtils.getInputMethodInfo returns non-null; the base class then
     * opens the activation screen, which replaces the older setup screen.
     */
    @Override
    protected final boolean isKeyboardEnabled() {
        return ImfUtils.getInputMethodInfo(getApplicationContext()) != null;
    }

    @Override
    protected final void onKeyboardEnabled() {
    }
}
