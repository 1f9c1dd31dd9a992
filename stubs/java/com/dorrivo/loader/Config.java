/* Stand-in, written for the build, for Config of the Dorrivo ads SDK (com.dorrivo): the project holds only
 * part of this library's sources and no registry here serves it. */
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
