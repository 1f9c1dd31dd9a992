/*
 * Empty theme returned by StoreApi$ThemeStore.fetchSocialTheme on a server error; its id is null
 * and parcel writing and installing do nothing.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;
import android.os.Parcel;

import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

final class StoreApi$ThemeStore$4 extends DownloadableTheme {
    @Override
    public final String getThemeId() {
        return null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public final void install(Context context) {
    }
}
