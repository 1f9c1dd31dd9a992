/*
 * Holds a message type and text in a and b; both fields stay null unless aw.d accepts at least one
 * of the two arguments.
 */
package com.adcolony.sdk;

import androidx.annotation.NonNull;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class AdColonyCustomMessage
{
    String a;
    String b;

    public AdColonyCustomMessage(@NonNull String messageType, @NonNull String message)
    {
        if (aw.d(messageType) || aw.d(message)) {
            this.a = messageType;
            this.b = message;
        }
    }
}
