/*
 * Runs a subclass's execute against resources temporarily switched to another locale. It holds
 * LocaleUtils.CONFIG_LOCK so concurrent callers cannot interleave their switches and restores.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Class to run code in locale.
 */
public abstract class LocaleUtils$RunInLocale<T> {
    public final T runInLocale(final Resources res, final Locale newLocale) {
        synchronized (LocaleUtils.CONFIG_LOCK) {
            final Configuration conf = res.getConfiguration();
            final Locale saveLocale = conf.locale;
            T result = null;
            try {
                // A null locale, or one equal to the current locale, skips the switch, so execute
                // sees the resources unchanged.
                if (newLocale != null && !newLocale.equals(saveLocale)) {
                    conf.locale = newLocale;
                    res.updateConfiguration(conf, null);
                }
                result = execute(res);
            } finally {
                // The restore sits in finally, so the saved locale comes back even when execute
                // throws.
                if (newLocale != null && !newLocale.equals(saveLocale)) {
                    conf.locale = saveLocale;
                    res.updateConfiguration(conf, null);
                }
            }
            return result;
        }
    }

    protected abstract T execute(Resources res);
}
