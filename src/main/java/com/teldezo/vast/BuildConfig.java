package com.teldezo.vast;

public final class BuildConfig {
}
