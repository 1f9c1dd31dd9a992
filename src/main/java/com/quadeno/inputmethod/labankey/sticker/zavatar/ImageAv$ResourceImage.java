/*
 * An ImageAv subtype that declares no fields or behaviour of its own.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

public class ImageAv$ResourceImage extends ImageAv {
}
