package com.dorrivo.loader;

/**
 * Settings of the ad loader: whether partner SDKs may be started ahead (Audience Network init and
 * bidding token).
 */
public final class Config {
    public static boolean replayEnabled = false;

    private Config() {
    }
}
