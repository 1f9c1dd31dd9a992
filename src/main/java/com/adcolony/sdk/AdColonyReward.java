/*
 * Reads the reward_amount, reward_name, success and zone_id entries of the message's data into
 * private fields once, at construction; nothing here changes them later.
 */
package com.adcolony.sdk;

import org.json.JSONObject;

/**
 * Reward information read from a message.
 */
@SuppressWarnings("WeakerAccess")
public class AdColonyReward {
    private int a;
    private String b;
    private boolean d;
    private String c;

    AdColonyReward(af message)
    {
        JSONObject data = message.b();
        a    = y.b(data, "reward_amount");
        b      = y.a(data, "reward_name");
        d         = y.c(data, "success");
        c          = y.a(data, "zone_id");
    }

}
