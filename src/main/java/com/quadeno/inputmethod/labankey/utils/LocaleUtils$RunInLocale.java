/*
 * Runs code against Resources under a temporarily switched locale, then restores the previous
 * locale. Subclasses supply execute. runWithLocale holds LocaleUtils.lock for the whole call, so
 * two runWithLocale calls never overlap their switches.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public abstract class LocaleUtils$RunInLocale<T>
{
    public final Object runWithLocale(Resources resources, Locale locale)
    {
        synchronized(LocaleUtils.lock) {
            final Configuration conf = resources.getConfiguration();
            final Locale savedLocale = conf.locale;
            try {
                // A null locale or the current one skips the update. The finally block tests the
                // same condition, so a restore happens only after a switch.
                if (locale != null && !locale.equals(savedLocale)) {
                    conf.locale = locale;
                    resources.updateConfiguration(conf, null);
                }
                return this.execute(resources);
            }
            finally {
                // Runs in finally so the saved locale comes back even when execute throws.
                if (locale != null && !locale.equals(savedLocale)) {
                    conf.locale = savedLocale;
                    resources.updateConfiguration(conf, null);
                }
            }
        }
    }
    
    protected abstract Object execute(final Resources resources);
}
