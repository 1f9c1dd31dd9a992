package com.adcolony.sdk;

import org.json.JSONObject;

/**
 * Field a must be set before run(), or a.a throws NullPointerException.
 */
class AdColonyCustomMessage$1 implements Runnable
{
    // The custom message to send
    AdColonyCustomMessage a;

    @Override
    public void run()
    {
        AdColony.a();

        //Build the message to send
        JSONObject message = y.a();
        // These values are null when the AdColonyCustomMessage constructor's check failed.
        y.a(message, "type", a.a);
        y.a(message, "message", a.b);
        new af("CustomMessage.native_send", 1, message).a();
    }
}
