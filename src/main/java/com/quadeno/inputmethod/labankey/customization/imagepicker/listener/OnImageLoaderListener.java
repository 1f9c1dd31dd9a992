/*
 * Result callback for an image load: success delivers a list of images together with a list of
 * folders, and failure delivers the Throwable instead.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.listener;

import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Folder;
import com.quadeno.inputmethod.labankey.customization.imagepicker.model.Image;

import java.util.List;

public interface OnImageLoaderListener {
    void onImagesLoaded(List<Image> images, List<Folder> folders);

    void onError(Throwable e);
}
