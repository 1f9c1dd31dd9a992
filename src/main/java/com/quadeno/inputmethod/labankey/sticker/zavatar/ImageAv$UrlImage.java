/*
 * An ImageAv subtype holding an immutable url string; Avatar parcels only this url.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

public class ImageAv$UrlImage extends ImageAv {
    public final String url;

    public ImageAv$UrlImage(String url) {
        this.url = url;
    }
}
