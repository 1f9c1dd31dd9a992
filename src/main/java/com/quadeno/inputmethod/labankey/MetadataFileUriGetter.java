/*
 * Supplies the metadata location, either from the app's metadata_url string resource through a
 * Context or as a fixed empty default.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

public class MetadataFileUriGetter {
    private MetadataFileUriGetter() {
        // This utility class is not publicly instantiable.
    }

    public static String getMetadataFileUri(final Context context) {
        return context.getString(R.string.metadata_url);
    }

    public static String getDefaultMetadataUri() {
        return "";
    }
}
