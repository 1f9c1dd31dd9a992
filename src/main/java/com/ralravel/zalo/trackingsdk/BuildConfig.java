package com.ralravel.zalo.trackingsdk;

public final class BuildConfig {
}
