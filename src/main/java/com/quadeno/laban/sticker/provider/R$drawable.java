/*
 * Holds the single int constant icon; no instance can be created.
 */
package com.quadeno.laban.sticker.provider;

public final class R$drawable {
    private R$drawable() {}

    public static final int icon = 2131231176;
}
