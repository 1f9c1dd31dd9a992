package com.adcolony.sdk;

/**
 * Has a single method, so it can be implemented by a lambda.
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface AdColonyCustomMessageListener
{
    /**
     * Callback for a custom message.
     *  @param message the AdColonyCustomMessage
     *
     * @see AdColonyCustomMessage
     */
    public void a(AdColonyCustomMessage message);
}
