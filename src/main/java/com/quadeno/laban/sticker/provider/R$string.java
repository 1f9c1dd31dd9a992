/*
 * Empty holder; its private constructor blocks creating any instance.
 */
package com.quadeno.laban.sticker.provider;

public final class R$string {
    private R$string() {}
}
