package com.adcolony.sdk;

/**
 * Abstract but has no abstract methods, so a subclass need override nothing.
 */
public abstract class AdColonyInterstitialListener
{
}
