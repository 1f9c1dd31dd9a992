/*
 * Empty holder; its private constructor blocks creating any instance.
 */
package com.quadeno.laban.sticker.provider;

public final class R$layout {
    private R$layout() {}
}
