/*
 * Empty holder; its private constructor blocks creating any instance.
 */
package com.quadeno.laban.sticker.provider;

public final class R$style {
    private R$style() {}
}
