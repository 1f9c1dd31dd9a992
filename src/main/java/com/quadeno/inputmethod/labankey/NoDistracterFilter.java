package com.quadeno.inputmethod.labankey;

import java.util.Locale;

/**
 * A filter that never flags anything as a distracter.
 */
final class NoDistracterFilter implements DistracterFilter {

    /**
     * Always false, whatever the locale.
     */
    @Override
    public boolean isDistracter(Locale locale) {
        return false;
    }
}
