/*
 * A DownloadableTheme whose install-status update and parcel writing do nothing and whose key is
 * always null, so nothing is written to a parcel or identifies it.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.os.Parcel;

import com.quadeno.labankey.themestore.model.DownloadableTheme;

final class StoreApi$ThemeStore$1 extends DownloadableTheme {
    @Override
    public final void updateInstallStatus(Context context) {
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
