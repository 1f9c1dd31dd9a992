/* Stand-in, written for the build, for ClickHandler of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.core;

import android.content.Intent;
import android.net.Uri;

import com.dorrivo.Dorrivo;

/**
 * Opens the target of a clicked ad (a web page or an app link) outside the app.
 */
public final class ClickHandler {
    private static final String TAG = ClickHandler.class.getSimpleName();
    private static final ClickHandler INSTANCE = new ClickHandler();

    private ClickHandler() {
    }

    public static ClickHandler getInstance() {
        return INSTANCE;
    }

    public boolean handleUrl(String url) {
        if (url == null || url.length() == 0 || Dorrivo.SharedContext == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Dorrivo.SharedContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Dorrivo.e(TAG, "handleUrl", e);
            return false;
        }
    }
}
