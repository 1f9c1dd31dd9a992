/*
 * An abstract listener that declares no members beyond those of e.
 */
package com.adcolony.sdk;

public abstract class AdColonyNativeAdViewListener extends e {
}
