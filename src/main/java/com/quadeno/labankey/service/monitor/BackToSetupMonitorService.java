package com.quadeno.labankey.service.monitor;

import android.app.Activity;

import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.SetupLabanKeyActivity;

/**
 * A monitor that goes back to the setup activity.
 */
public class BackToSetupMonitorService extends MonitorService {
    /**
     * Setup counts as done once ImfUtils.getInputMethodInfo returns non-null. Until then the setup
     * activity below is used.
     */
    @Override
    protected final boolean isSetupDone() {
        return ImfUtils.getInputMethodInfo(getApplicationContext()) != null;
    }

    @Override
    protected final Class<? extends Activity> getSetupActivity() {
        return SetupLabanKeyActivity.class;
    }
}
