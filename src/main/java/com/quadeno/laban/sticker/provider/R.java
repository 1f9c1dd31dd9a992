package com.quadeno.laban.sticker.provider;

public final class R {
    private R() {}
}
