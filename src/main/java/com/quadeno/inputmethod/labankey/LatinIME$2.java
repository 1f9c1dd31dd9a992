/*
 * Runs in a chosen locale and builds a SettingsValues from the captured InputAttributes and the
 * IME; execute ignores the Resources it is handed, so only those two shape the result.
 */
package com.quadeno.inputmethod.labankey;

import android.content.res.Resources;

import com.quadeno.inputmethod.labankey.utils.LocaleUtils$RunInLocale;

class LatinIME$2 extends LocaleUtils$RunInLocale<SettingsValues> {
    final /* synthetic */ InputAttributes attributes;
    final /* synthetic */ LatinIME ime;

    LatinIME$2(LatinIME ime, InputAttributes inputAttributes) {
        this.ime = ime;
        this.attributes = inputAttributes;
    }

    @Override
    protected final Object execute(Resources res) {
        return new SettingsValues(this.attributes, this.ime);
    }
}
