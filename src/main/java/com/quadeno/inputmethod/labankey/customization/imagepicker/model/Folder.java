/*
 * Named group of images whose list starts empty; getImages returns the list held in the field, so
 * callers add images by changing that list.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.model;

import java.util.ArrayList;

public class Folder {
    private String name;
    private ArrayList<Image> images;

    public Folder(String name) {
        this.name = name;
        this.images = new ArrayList<>();
    }

    public final String getName() {
        return name;
    }

    public final ArrayList<Image> getImages() {
        return images;
    }
}
