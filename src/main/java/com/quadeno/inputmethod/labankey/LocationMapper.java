package com.quadeno.inputmethod.labankey;

import android.content.Context;

import java.io.File;

/**
 * The downloaded place-name dictionary (files/dictionaries/main_location) that Suggest uses for
 * location words; available once the file is present.
 */
public final class LocationMapper {
    private final File file;

    public LocationMapper(final Context context) {
        file = new File(new File(context.getFilesDir(), "dictionaries"), "main_location");
    }

    public File getFile() {
        return file;
    }

    public boolean isAvailable() {
        return file.isFile() && file.length() > 0;
    }
}
