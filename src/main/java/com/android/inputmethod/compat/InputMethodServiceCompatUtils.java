package com.android.inputmethod.compat;

import android.inputmethodservice.InputMethodService;

public final class InputMethodServiceCompatUtils {
    private InputMethodServiceCompatUtils() {
    }

    /**
     * Hardware acceleration of the input method window exists on every supported platform
     * version; the service's windows are created hardware accelerated.
     */
    public static boolean enableHardwareAcceleration(final InputMethodService service) {
        return service.enableHardwareAcceleration();
    }
}
