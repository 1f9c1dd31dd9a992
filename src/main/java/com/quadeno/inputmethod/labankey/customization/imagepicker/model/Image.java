package com.quadeno.inputmethod.labankey.customization.imagepicker.model;

import android.net.Uri;

/**
 * One picture of the device's gallery: its MediaStore id, display name and content Uri.
 */
public class Image {
    private final long id;
    private final String name;
    private final Uri uri;

    public Image(long id, String name, Uri uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final Uri getUri() {
        return uri;
    }
}
