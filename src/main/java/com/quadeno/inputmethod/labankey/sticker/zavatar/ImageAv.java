/*
 * An empty base type that Avatar's image kinds extend; it declares no members.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

public class ImageAv {
}
