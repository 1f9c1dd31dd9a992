package com.quadeno.labankey.toolbarapi;

public final class BuildConfig {
}
