package com.quadeno.labankey.themestore;

public final class StoreApi$Event {
}
